/*
 * Handles "Yes" in the bulk-delete dialog. It launches a coroutine that runs the delete function
 * matching the mode, and that function works on the fragment's list and adapter.
 */
package delete

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.ui.filter.deleteTweets
import app.ui.likes.deleteLikes
import app.ui.retweets.deleteRetweets
import com.zenvidex.tweetdeleter.zenvidex.ui.filter.FilterFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.likes.LikesFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.retweets.RetweetsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * "Yes" of the bulk-delete dialog. Modes: 0 FilterFragment, 1 LikesFragment, 2 RetweetsFragment.
 */
class DeleteConfirmListener(private val fragment: Fragment, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Each click gets a new scope on the main dispatcher. deleteTweets moves its server call
        // to IO itself.
        CoroutineScope(Dispatchers.Main + Job()).launch {
            when (mode) {
                // A mode that does not match the fragment's type throws ClassCastException inside
                // the coroutine.
                0 -> deleteTweets(fragment as FilterFragment)
                1 -> deleteLikes(fragment as LikesFragment)
                else -> deleteRetweets(fragment as RetweetsFragment)
            }
        }
    }
}
