/*
 * Shows a card's media on click. One 0-based mode picks both the holder type and, through
 * adapterContext, the adapter type. A mode that does not match the objects passed in throws
 * ClassCastException.
 */
package app.tweets

import android.content.Context
import android.view.View
import app.timeline.TweetHelper
import twitter4j.Status

/**
 * The context of a card's adapter: 0 FilterAdapter, 1 StatusAdapter, 2 RetweetsAdapter,
 * 3 TweetsAdapter.
 */
fun adapterContext(adapter: Any, kind: Int): Context? = when (kind) {
    // Any kind outside 0 to 2, such as 3 or 7, falls through to TweetsAdapter.
    0 -> (adapter as FilterAdapter).context
    1 -> (adapter as StatusAdapter).context
    2 -> (adapter as RetweetsAdapter).context
    else -> (adapter as TweetsAdapter).context
}

/**
 * Shows a card's media. Modes: 0 FilterAdapter, 1 StatusAdapter, 2 RetweetsAdapter, 3 TweetsAdapter.
 */
class MediaClickListener(private val status: Status, private val adapter: Any, private val holder: Any, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val imageView = when (mode) {
            // FilterAdapter's holder calls this view imageEntity; the other holders call it
            // imageEntityView.
            0 -> (holder as FilterAdapter.StatusViewHolder).imageEntity
            1 -> (holder as StatusAdapter.StatusViewHolder).imageEntityView
            2 -> (holder as RetweetsAdapter.StatusViewHolder).imageEntityView
            else -> (holder as TweetsAdapter.StatusViewHolder).imageEntityView
        }
        TweetHelper.showMedia(status, adapterContext(adapter, mode), imageView)
    }
}
