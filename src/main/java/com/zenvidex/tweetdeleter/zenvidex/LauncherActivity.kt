/*
 * Entry activity. A stored is_loggedin flag sends the user straight to MainActivity. Otherwise the
 * login coroutine starts, and the login result comes back through onActivityResult, where it is
 * traded for an access token.
 */
package com.zenvidex.tweetdeleter.zenvidex

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.auth.KotlinLoginProcess
import app.login.LaunchLoginCoroutine
import app.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The app's start: opens MainActivity when signed in, else signs in through WebActivity.
 */
class LauncherActivity : AppCompatActivity() {

    /**
     * The getter reads the preference on every access. The !! throws if AppPreferences.open has
     * not run. A fixed default id is returned when no id is stored.
     */
    companion object {
        /**
         * The signed-in user's id, read when asked so that it is right after a first sign-in.
         */
        val userId: Long
            get() = AppPreferences.preferences!!.getLong("twitter_user_id", 2930251982L)
    }

    /**
     * Results that carry any other request code are ignored in onActivityResult.
     */
    val loginRequestCode = 1

    private val uiScope = CoroutineScope(Dispatchers.Main + Job())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the getBoolean call below, which reads the platform field without a
        // null check.
        AppPreferences.open(this)
        if (AppPreferences.preferences.getBoolean("is_loggedin", false)) {
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing here keeps the launcher off the back stack.
            finish()
        } else {
            uiScope.launch { LaunchLoginCoroutine(this@LauncherActivity)() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != loginRequestCode) return
        // The verifier is null when data is null or lacks the extra, and it is passed on as is.
        val verifier = data?.getStringExtra(getString(R.string.twitter_oauth_verifier))
        uiScope.launch {
            // Any exception only shows a toast. The activity finishes either way.
            try {
                KotlinLoginProcess.getAccessToken(this@LauncherActivity, verifier)
            } catch (e: Exception) {
                Toast.makeText(this@LauncherActivity, "Error occurred", Toast.LENGTH_LONG).show()
            }
            finish()
        }
    }
}
