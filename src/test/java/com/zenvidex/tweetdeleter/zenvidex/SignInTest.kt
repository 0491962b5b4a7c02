/*
 * Robolectric tests of the OAuth sign-in path. The launcher or LoginActivity opens WebActivity on
 * standIn's authenticate page with a request token, the page's redirect returns as an activity
 * result, and the token exchange stores the session and starts MainActivity. Since Robolectric
 * only records started activities and results, the helpers pass each step on by hand. Failure
 * cases feed wrong or empty results or stop standIn, and expect the app's toasts.
 */
package com.zenvidex.tweetdeleter.zenvidex

import android.app.Activity
import android.content.Intent
import app.preferences.AppPreferences
import com.zenvidex.tweetdeleter.zenvidex.authentication.LoginActivity
import com.zenvidex.tweetdeleter.zenvidex.authentication.WebActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SignInTest : AppTest() {
    /** Starts the activity and follows it to the WebActivity it opens with the sign-in page. */
    private fun toSignInPage(activity: Activity): Intent {
        // Getting the request token is asynchronous, so the looper runs until an activity has been
        // started.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("extra_url")!!.startsWith(standIn.base() + "/oauth/authenticate?oauth_token="))
        return web
    }

    /** Loads the sign-in page through the stand-in and hands WebActivity's result to the caller. */
    private fun signInThroughWeb(caller: Activity, web: Intent) {
        val page = AppHost.launch(web) as WebActivity
        // loadSignInPage fetches the page without following redirects and hands the Location
        // header to the page's WebViewClient, which ends WebActivity with the callback's result.
        AppHost.loadSignInPage(page)
        assertTrue(page.isFinishing)
        // Robolectric routes no results, so WebActivity's result code and intent are passed to the
        // caller here.
        shadowOf(caller).receiveResult(web, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    }

    private fun awaitMain(activity: Activity) {
        // Waiting also ends on the error toast, so a failed exchange fails the assertion below at
        // once instead of timing out.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() == "Error occurred" }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    /**
     * Signed out, the launcher goes to the sign-in page; once signIn has stored a session, it
     * opens MainActivity and finishes.
     */
    @Test
    fun launcherOpensSignInPageWhenSignedOutAndMainWhenSignedIn() {
        toSignInPage(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())
        signIn()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun signInThroughWebCallbackStoresSessionAndOpensMain() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        signInThroughWeb(launcher, toSignInPage(launcher))
        awaitMain(launcher)
        val prefs = AppPreferences.preferences
        // The access token starts with the user id 1001, which is also stored below.
        assertTrue(prefs.getString("oauth_token", "")!!.startsWith("1001-"))
        assertTrue(prefs.getString("oauth_token_secret", "")!!.isNotEmpty())
        assertEquals(1001L, prefs.getLong("twitter_user_id", 0))
        assertEquals(1001L, LauncherActivity.userId)
        assertEquals("Olive Owner", prefs.getString("name", null))
        assertEquals("owner", prefs.getString("username", null))
        assertEquals(standIn.base() + "/media/owner_bigger.png", prefs.getString("profile", null))
        assertTrue(prefs.getBoolean("is_loggedin", false))
    }

    @Test
    fun loginActivitySignsInTellsWhenTheExchangeFailsAndEndsWhenCancelled() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        signInThroughWeb(login, toSignInPage(login))
        awaitMain(login)
        assertTrue(AppPreferences.preferences.getBoolean("is_loggedin", false))

        val failing = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val web = toSignInPage(failing)
        // An OK result with a verifier that standIn rejects makes the exchange fail with the
        // "Error occurred" toast.
        shadowOf(failing).receiveResult(web, Activity.RESULT_OK, Intent().putExtra("oauth_verifier", "wrong"))
        idleUntil { ShadowToast.getTextOfLatestToast() == "Error occurred" }

        val cancelled = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Cancelling the web page ends LoginActivity instead of leaving it open.
        shadowOf(cancelled).receiveResult(toSignInPage(cancelled), Activity.RESULT_CANCELED, null)
        assertTrue(cancelled.isFinishing)
    }

    @Test
    fun callbackWithoutVerifierFailsAndMissingUrlsEndTheSignIn() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val web = toSignInPage(launcher)
        // An OK result with no oauth_verifier extra is treated as a failure: a toast, no started
        // activity and no stored sign-in.
        shadowOf(launcher).receiveResult(web, Activity.RESULT_OK, Intent())
        idleUntil { ShadowToast.getTextOfLatestToast() == "Error occurred" }
        assertEquals(null, shadowOf(launcher).peekNextStartedActivity())
        assertTrue(!AppPreferences.preferences.getBoolean("is_loggedin", false))

        // WebActivity without a URL closes; without the API no sign-in URL can be had.
        assertTrue(Robolectric.buildActivity(WebActivity::class.java).setup().get().isFinishing)
        // With standIn stopped, the launcher cannot get a request token, so it shows "Unable to
        // log in" and finishes.
        standIn.stop()
        val offline = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        idleUntil { offline.isFinishing }
        assertEquals("Unable to log in", ShadowToast.getTextOfLatestToast())
    }
}
