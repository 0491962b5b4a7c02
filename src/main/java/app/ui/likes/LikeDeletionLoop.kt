package app.ui.likes

import android.view.View
import app.timeline.TweetHelper
import com.zenvidex.tweetdeleter.zenvidex.R
import com.zenvidex.tweetdeleter.zenvidex.ui.likes.LikesFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteLikes(fragment: LikesFragment) {
    val lastIndex: Int = fragment.statuses.size - 1
    // An empty list deletes nothing and shows no ad.
    if(lastIndex < 0) return
    // Items whose delete failed stay in the list, so each step takes the first item after them.
    var failed = 0
    for (i in 0..9) {

        val destroyStatus = withContext(Dispatchers.IO) {
            deleteLike(fragment, failed)
        }

        withContext(Dispatchers.Main) {
            removeLike(destroyStatus, fragment, i, failed)
        }
        if (destroyStatus == null) failed++

        // after the tenth delete (index 9) stop deleting and show an interstitial ad
        if (i == 9) {

            // Reached only when the list held at least ten items.
            TweetHelper.createInterstitialAd(fragment.context, fragment.context?.getString(
                R.string.fb_interstitial))
            fragment.fab?.visibility = View.VISIBLE

            break
        }

        // lastIndex is fixed before the loop, so removals do not change it.
        if(i == lastIndex) {
            return
        }
    }
}
