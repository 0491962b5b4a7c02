/*
 * Runs a two-step OAuth sign-in through twitter4j and saves the resulting session. getCallBackUrl
 * must run first: it builds a client from the consumer key and secret in string resources,
 * requests a token for the callback in resources, stores it in LoginActivity.requestToken and
 * returns the authorization URL. getAccessToken later exchanges that stored token and the verifier
 * for an access token, fetches the user's profile, writes tokens, profile fields and a login flag
 * to AppPreferences, and opens MainActivity.
 */
package app.auth

import android.content.Context
import android.content.Intent
import app.preferences.AppPreferences
import com.zenvidex.tweetdeleter.zenvidex.MainActivity
import com.zenvidex.tweetdeleter.zenvidex.R
import com.zenvidex.tweetdeleter.zenvidex.authentication.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import twitter4j.Twitter
import twitter4j.TwitterException
import twitter4j.TwitterFactory
import twitter4j.auth.RequestToken
import twitter4j.conf.ConfigurationBuilder

class KotlinLoginProcess {
    companion object {
        /**
         * Depends on LoginActivity.requestToken set by getCallBackUrl; a TwitterException from
         * either network call is not caught here, so it reaches the caller before any preference
         * is written.
         */
        suspend fun getAccessToken(context: Context, verifier: String?) {
            val twitter: Twitter
            val builder = ConfigurationBuilder().apply {
                setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
                setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret))
            }


            val configuration = withContext(Dispatchers.IO) {
                builder.build()
            }

            val factory = withContext(Dispatchers.IO) {
                TwitterFactory(configuration)
            }
            twitter = withContext(Dispatchers.IO) {
                factory.instance
            }
            // Publishes this client through LoginActivity's shared field before the token
            // exchange.
            LoginActivity.twitter = twitter
            val accessToken = withContext(Dispatchers.IO) {
                twitter.getOAuthAccessToken(LoginActivity.requestToken, verifier)
            }
            val oauthTokenSecret = accessToken.tokenSecret
            // When AppPreferences.preferences is null the safe calls skip this write, but the
            // setString calls further down store the same token keys again.
            AppPreferences.preferences?.edit()?.let { editor ->
                editor.putString("oauth_token_secret", oauthTokenSecret)
                editor.apply()
            }

            val oauthToken = accessToken.token
            AppPreferences.preferences?.edit()?.let { editor ->
                editor.putString("oauth_token", oauthToken)
                editor.apply()
            }
            val userId = withContext(Dispatchers.IO) {
                accessToken.userId
            }
            val user = withContext(Dispatchers.IO) {
                // Network lookup of the signed-in account; the name, screen name and avatar URL
                // below all come from its result.
                twitter.showUser(userId)
            }

            val username = user.screenName
            val name = user.name
            val profileUrl = user.biggerProfileImageURLHttps
            AppPreferences.setString("name", name)
            AppPreferences.setString("username", username)
            AppPreferences.setString("profile", profileUrl)
            AppPreferences.preferences?.edit()?.let { editor ->
                editor.putLong("twitter_user_id", userId).apply()
            }
            AppPreferences.setString("oauth_token_secret", accessToken.tokenSecret)
            AppPreferences.setString("oauth_token", accessToken.token)
            // Written after every other field, so an exception earlier in the method leaves the
            // flag unset.
            AppPreferences.setBoolean("is_loggedin", true)
            context.startActivity(Intent(context, MainActivity::class.java))
        }


        suspend fun getCallBackUrl(context: Context): String? {
            val builder: ConfigurationBuilder
            val factory: TwitterFactory?
            val twitter: Twitter
            var requestToken: RequestToken
            builder = ConfigurationBuilder().apply {
                setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
                setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret))
                // twitter4j takes this in milliseconds, so 100000 allows 100 seconds to connect.
                setHttpConnectionTimeout(100000)
            }
            val configuration = builder.build()
            factory = TwitterFactory(configuration)
            twitter = withContext(Dispatchers.IO) {
                factory.instance
            }
            try {
                requestToken =
                    withContext(Dispatchers.IO) {
                        twitter.getOAuthRequestToken(context.getString(R.string.twitter_callback))
                    }
               // Kept so getAccessToken can pair it with the verifier returned to the callback.
               LoginActivity.requestToken = requestToken
                return requestToken.authenticationURL
            } catch (e: TwitterException) {
                // a failed request yields no callback URL
            }
            // Reached only when the request-token call threw TwitterException.
            return null
        }
    }
}
