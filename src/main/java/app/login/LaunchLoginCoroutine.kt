/*
 * Starts the login flow by fetching a callback URL on the IO dispatcher. It then opens WebActivity
 * with that URL on the main thread and waits for a result. If no URL comes back, it shows a toast
 * and closes the launcher.
 */
package app.login

import android.content.Intent
import android.widget.Toast
import app.auth.KotlinLoginProcess
import com.zenvidex.tweetdeleter.zenvidex.LauncherActivity
import com.zenvidex.tweetdeleter.zenvidex.authentication.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LaunchLoginCoroutine(private val activity: LauncherActivity) {

    /**
     * The else branch does not switch to Main, so the caller's context must allow the toast and
     * finish().
     */
    suspend operator fun invoke() {
        // Running on an IO thread
        val url = withContext(Dispatchers.IO) { FetchUrlCoroutine(activity).invoke() }

        // Without a url the login can't be started
        if (url != null) {
            // Running on the MAIN thread(UI)
            withContext(Dispatchers.Main) { OpenWebCoroutine(activity, url).invoke() }
        } else {
            Toast.makeText(activity, "Unable to log in", Toast.LENGTH_LONG).show()
            activity.finish()
        }
    }

    private class OpenWebCoroutine(private val activity: LauncherActivity, private val url: String) {
        operator fun invoke() {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("extra_url", url)
            // The URL is passed under the "extra_url" key, and the result returns to the launcher
            // tagged with its loginRequestCode.
            activity.startActivityForResult(intent, activity.loginRequestCode)
        }
    }

    private class FetchUrlCoroutine(private val activity: LauncherActivity) {
        suspend operator fun invoke(): String? = KotlinLoginProcess.getCallBackUrl(activity)
    }

}
