/*
 * Runs sign-in in two steps. onCreate asks KotlinLoginProcess for a callback URL on a main-thread
 * coroutine scope and opens WebActivity with it for a result. onActivityResult takes the verifier
 * from the returned extras and passes it to KotlinLoginProcess.getAccessToken. Without a URL it
 * shows a toast and finishes. uiScope must be built in onCreate before onActivityResult can use
 * it.
 */
package com.zenvidex.tweetdeleter.zenvidex.authentication

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.auth.KotlinLoginProcess
import com.zenvidex.tweetdeleter.zenvidex.R
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import twitter4j.Twitter
import twitter4j.auth.RequestToken

class LoginActivity : AppCompatActivity() {

    companion object {

        /**
         * Held on the companion, so these are shared by every instance of this activity and
         * outlive any one of them.
         */
        var requestToken: RequestToken? = null
        var twitter: Twitter? = null
    }


    /**
     * Request code given to startActivityForResult when WebActivity is opened.
     */
    private var webRequestCode = 100

    /**
     * Built in onCreate with Dispatchers.Main and its own Job, so coroutines launched from it run
     * on the UI thread.
     */
    lateinit var uiScope: CoroutineScope

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled WebActivity (back pressed) returns no data, so there is no verifier to
        // exchange.
        if (data == null) return finish()

        // The key is the twitter_oauth_verifier string resource, the same one WebActivity uses for
        // the verifier; extras!! throws if the intent has no extras bundle.
        val twitterVerifier: String? = data.extras!!.getString(getString(R.string.twitter_oauth_verifier))

        // The body is dispatched to the main thread and starts after this method returns, so the
        // finish() below is called first.
        uiScope.launch {
            try {
                KotlinLoginProcess.getAccessToken(this@LoginActivity, twitterVerifier)

            } catch (e: Exception) {

                Toast.makeText(this@LoginActivity, "Error occurred"
                        , Toast.LENGTH_LONG).show()

                finish()

            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        uiScope = CoroutineScope(Dispatchers.Main + Job())

        // A null URL from getCallBackUrl ends the login with a toast instead of opening the web
        // page.
        uiScope.launch {
            val url = KotlinLoginProcess.getCallBackUrl(this@LoginActivity)
            if (url != null) {
                val webIntent = Intent(applicationContext, WebActivity::class.java)
                webIntent.putExtra(WebActivity.EXTRA_URL, url)
                startActivityForResult(webIntent, webRequestCode)
            }
            else{
                Toast.makeText(this@LoginActivity
                        , "Unable to log in"
                        , Toast.LENGTH_LONG).show()

                finish()
            }
        }
    }


}
