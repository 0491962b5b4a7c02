/*
 * Builds a twitter4j client from the consumer key and secret string resources and the OAuth token
 * pair stored in AppPreferences. The client is handed to the callback before requestTwitter
 * returns. When the pair is missing, LoginActivity is started instead and the callback is not
 * called.
 */
package app.auth

import android.content.Context
import android.content.Intent
import app.preferences.AppPreferences
import com.zenvidex.tweetdeleter.zenvidex.R
import com.zenvidex.tweetdeleter.zenvidex.authentication.LoginActivity
import twitter4j.TwitterFactory
import twitter4j.conf.ConfigurationBuilder

object TwitterSessionManager {
    /**
     * Hands the callback a client for the stored session, or opens LoginActivity when no session
     * is stored.
     */
    fun requestTwitter(context: Context?, callback: TwitterCallback) {
        // A null context returns at once, so the callback never runs and no login screen opens.
        if (context == null) return
        // If AppPreferences.open has not run yet, the safe call gives null here, and the user is
        // treated as signed out.
        val token = AppPreferences.preferences?.getString("oauth_token", null)
        val tokenSecret = AppPreferences.preferences?.getString("oauth_token_secret", null)
        // Both values are required: a token stored without its secret still leads to the login
        // screen.
        if (token == null || tokenSecret == null) {
            context.startActivity(Intent(context, LoginActivity::class.java))
            return
        }
        val configuration = ConfigurationBuilder()
            .setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
            .setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret))
            .setOAuthAccessToken(token)
            .setOAuthAccessTokenSecret(tokenSecret)
            .build()
        // The callback runs on the caller's thread. This is why AppTest.twitter can read the
        // client right after this call.
        callback.onTwitterReady(TwitterFactory(configuration).instance)
    }
}
