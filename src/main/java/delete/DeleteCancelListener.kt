package delete

import android.content.DialogInterface
import androidx.fragment.app.Fragment

/**
 * "No" of the bulk-delete dialog: closes it.
 */
class DeleteCancelListener(private val fragment: Fragment, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
