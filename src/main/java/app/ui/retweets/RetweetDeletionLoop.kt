package app.ui.retweets

import android.util.Log
import android.view.View
import app.timeline.TweetHelper
import com.zenvidex.tweetdeleter.zenvidex.R
import com.zenvidex.tweetdeleter.zenvidex.ui.retweets.RetweetsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteRetweets(fragment: RetweetsFragment) {
    val lastIndex: Int = fragment.statuses.size - 1
    Log.d("lkj",lastIndex.toString())
    Log.d("lkj",fragment.statuses.size.toString())
    // An empty list deletes nothing and shows no ad.
    if (lastIndex < 0) return
    // Items whose delete failed stay in the list, so each step takes the first item after them.
    var failed = 0
    for (i in 0..9) {

        // Deletion runs on the IO dispatcher, then list and toast updates run on Main.
        val destroyStatus = withContext(Dispatchers.IO) {
            deleteRetweet(fragment, failed)
        }

        withContext(Dispatchers.Main) {
            removeRetweet(destroyStatus, fragment, i, failed)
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

        if (i == lastIndex) {
            return
        }
    }
}
