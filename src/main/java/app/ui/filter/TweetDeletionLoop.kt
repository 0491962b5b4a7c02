package app.ui.filter

import android.view.View
import android.widget.Toast
import app.timeline.TweetHelper
import com.zenvidex.tweetdeleter.zenvidex.R
import com.zenvidex.tweetdeleter.zenvidex.ui.filter.FilterFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import twitter4j.TwitterException

/**
 * Deletes the first tweets of FilterFragment's list as deleteRetweets does: the server call on IO,
 * the removal and toasts on the caller's (main) dispatcher; an item whose delete failed stays.
 */
suspend fun deleteTweets(fragment: FilterFragment) {
    val lastIndex: Int = fragment.statuses.size - 1
    if (lastIndex < 0) return
    var failed = 0
    for (i in 0..9) {
        val status = fragment.statuses[failed]
        val destroyStatus = withContext(Dispatchers.IO) {
            try {
                fragment.twitter?.destroyStatus(status.id)
            } catch (e: TwitterException) {
                null
            }
        }
        if (destroyStatus != null) {
            fragment.statuses.remove(status)
            fragment.adapter?.notifyDataSetChanged()
            Toast.makeText(fragment.context, "deleted $i", Toast.LENGTH_SHORT).show()
        } else {
            failed++
            Toast.makeText(fragment.context, "failed to delete status", Toast.LENGTH_SHORT).show()
        }

        // after the tenth delete (index 9) stop deleting and show an interstitial ad
        if (i == 9) {
            TweetHelper.createInterstitialAd(fragment.context, fragment.context?.getString(
                R.string.fb_interstitial))
            fragment.fab?.visibility = View.VISIBLE
            break
        }

        if (i == lastIndex) return
    }
}
