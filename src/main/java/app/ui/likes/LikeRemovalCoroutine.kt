/*
 * Reflects one like-delete attempt in the list; any non-null result counts as deleted, and null
 * only shows a failure toast.
 */
package app.ui.likes

import android.widget.Toast
import com.zenvidex.tweetdeleter.zenvidex.ui.likes.LikesFragment

fun removeLike(result: Any?, fragment: LikesFragment, index: Int, position: Int) {

    if (result != null)
        try {
            // position counts earlier failures, so it is the index of the item just tried.
            fragment.statuses.removeAt(position)
            fragment.adapter?.notifyDataSetChanged()
            Toast.makeText(
                fragment.context, "deleted " + index.toString(),
                Toast.LENGTH_SHORT
            ).show()
        } catch (ignored: Exception) {

        }
    else
        Toast.makeText(fragment.context, "failed to delete status", Toast.LENGTH_SHORT)
            .show()
}
