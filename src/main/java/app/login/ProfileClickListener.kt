/*
 * Opens a user's profile when a view is clicked, taking the context from the adapter.
 */
package app.login

import android.view.View
import app.timeline.TweetHelper
import app.tweets.adapterContext
import twitter4j.User

/**
 * Opens the user's profile. Modes: 1 FilterAdapter, 2 StatusAdapter, 3 RetweetsAdapter,
 * 4 TweetsAdapter.
 */
class ProfileClickListener(private val adapter: Any, private val user: User, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The mode is 1-based but adapterContext counts from 0, so mode 4 becomes kind 3, which is
        // TweetsAdapter.
        TweetHelper.openUserProfile(adapterContext(adapter, mode - 1), user.screenName, user.id.toString())
    }
}
