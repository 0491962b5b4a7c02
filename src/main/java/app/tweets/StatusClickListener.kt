package app.tweets

import android.view.View
import app.timeline.TweetHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import twitter4j.Status
import twitter4j.User

/**
 * Even modes open the tweet (0 FilterAdapter, target the screen name; 2 StatusAdapter,
 * 4 RetweetsAdapter, 6 TweetsAdapter, target the User). Odd modes delete it, target the holder:
 * 1 FilterAdapter, 3 StatusAdapter, 5 RetweetsAdapter, 7 TweetsAdapter (removes the like).
 */
class StatusClickListener(private val adapter: Any, private val target: Any, private val status: Status, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (mode % 2 == 0) {
            val screenName = if (mode == 0) target as String else (target as User).screenName
            TweetHelper.openTweet(adapterContext(adapter, mode / 2), screenName, status.id.toString())
            return
        }
        CoroutineScope(Dispatchers.Main + Job()).launch {
            when (mode) {
                1 -> FilterDeleteCoroutine(adapter as FilterAdapter, target as FilterAdapter.StatusViewHolder, status)()
                3 -> TweetDeleteCoroutine(adapter as StatusAdapter, target as StatusAdapter.StatusViewHolder, status)()
                5 -> RetweetDeleteCoroutine(adapter as RetweetsAdapter, target as RetweetsAdapter.StatusViewHolder, status)()
                else -> LikeDeleteCoroutine(adapter as TweetsAdapter, target as TweetsAdapter.StatusViewHolder, status)()
            }
        }
    }
}
