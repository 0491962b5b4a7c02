// The start example: does the host's part that Android does for the app, here under Robolectric.
// It starts the Twitter stand-in, launches LauncherActivity, carries each started activity and each
// activity result on, lets the sign-in page load through the stand-in as the WebView would, and
// prints each screen up to MainActivity's tweets list. Run it with: mvn -B test -Dtest=AppHost
package host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import com.zenvidex.tweetdeleter.zenvidex.LauncherActivity
import com.zenvidex.tweetdeleter.zenvidex.MainActivity
import com.zenvidex.tweetdeleter.zenvidex.R
import com.zenvidex.tweetdeleter.zenvidex.authentication.WebActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        val standIn = TwitterStandIn.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Each started activity with the intent that started it, the launcher's at the bottom.
        val stack = ArrayList<Pair<Activity, Intent>>()
        var intent = Intent().setClassName("com.zenvidex.tweetdeleter.zenvidex", LauncherActivity::class.java.name)
        while (true) {
            val activity = launch(intent)
            stack.add(activity to intent)
            if (activity is MainActivity) break
            println(screen(activity))
            if (activity is WebActivity) loadSignInPage(activity)
            // Until one of the activities starts another; a finished one hands its result down.
            while (true) {
                val (top, topIntent) = stack.last()
                idleUntil { shadowOf(top).peekNextStartedActivity() != null || top.isFinishing }
                val next = shadowOf(top).nextStartedActivity
                if (next != null) { intent = next; break }
                stack.removeAt(stack.size - 1)
                println("${top.javaClass.simpleName} finished" + (ShadowToast.getTextOfLatestToast()?.let { ", toast: $it" } ?: ""))
                shadowOf(stack.last().first).receiveResult(topIntent, shadowOf(top).resultCode, shadowOf(top).resultIntent)
            }
        }
        val main = stack.last().first
        idleUntil { (main.findViewById<RecyclerView>(R.id.recycler)?.adapter?.itemCount ?: 0) > 0 }
        println(screen(main))
        standIn.stop()
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun launch(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

        /** Runs the main looper, where the app's background work lands, until the condition holds. */
        fun idleUntil(condition: () -> Boolean) {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                if (condition()) return
                Thread.sleep(10)
            }
            throw AssertionError("timed out")
        }

        /** The WebView's part: loads the page from the stand-in and hands its redirect to the page's client. */
        fun loadSignInPage(activity: WebActivity) {
            val view = activity.findViewById<WebView>(R.id.advanced_webview)
            val url = shadowOf(view).lastLoadedUrl
            val client = shadowOf(view).webViewClient
            client.onPageStarted(view, url, null)
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            val location = connection.getHeaderField("Location")
            if (location == null || !client.shouldOverrideUrlLoading(view, location)) client.onPageFinished(view, url)
        }

        /** The activity's class and the texts shown on it. */
        fun screen(activity: Activity): String {
            val texts = ArrayList<String>()
            fun walk(view: View) {
                if (view.visibility != View.VISIBLE) return
                if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
                if (view is WebView) texts.add("[page ${shadowOf(view).lastLoadedUrl}]")
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            return "== ${activity.javaClass.simpleName}\n" + texts.joinToString("\n") { "  $it" }
        }
    }
}
