/*
 * Base for the Robolectric app tests. Before each test it starts a TwitterStandIn, registers
 * Picasso and opens preferences. Helpers then store a session, open MainActivity on a tab and wait
 * until the fragment has answered. They also build clients and lists the way the app does, and
 * read the shown fragment's views.
 */
package com.zenvidex.tweetdeleter.zenvidex

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.TwitterSessionManager
import app.timeline.NonRetweetsObservable
import app.tweets.StatusAdapter
import app.preferences.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.PicassoProvider
import host.AppHost
import host.TwitterStandIn
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import twitter4j.Twitter

/**
 * Runs the app under Robolectric against a freshly seeded Twitter stand-in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Assigned in startHost before each test and stopped after it.
     */
    lateinit var standIn: TwitterStandIn
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * The info tab is left out because it has no list.
     */
    val tabs = listOf(R.id.navigation_tweets, R.id.navigation_retweets, R.id.navigation_likes)

    /** The stand-in's store behind a list tab. */
    fun store(tab: Int) = if (tab == R.id.navigation_likes) standIn.likes else standIn.timeline

    @Before
    fun startHost() {
        standIn = TwitterStandIn.start()
        // Registering the provider gives Picasso.get() a context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Tests read and write the same static preferences that the app uses.
        AppPreferences.open(app)
    }

    @After
    fun stopHost() = standIn.stop()

    /** Stores a session as a sign-in does. */
    fun signIn(userId: Long = standIn.accountId()) {
        // These keys are the ones TwitterSessionManager and LauncherActivity read. is_loggedin
        // lets LauncherActivity skip login.
        AppPreferences.setString("oauth_token", "token")
        AppPreferences.setString("oauth_token_secret", "secret")
        // AppPreferences has no setter for longs, so the editor is used directly.
        AppPreferences.preferences.edit().putLong("twitter_user_id", userId).apply()
        AppPreferences.setBoolean("is_loggedin", true)
    }

    fun idleUntil(condition: () -> Boolean) = AppHost.idleUntil(condition)

    /** MainActivity, signed in, on the given tab once its fragment has answered. */
    fun mainOn(tab: Int, userId: Long = standIn.accountId()): MainActivity {
        signIn(userId)
        // setup takes MainActivity through creation and resume, so it starts on the tweets tab.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId fires the item listener, which calls show for the tab.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        // The wait ends once the fragment has a view and has either rows or a visible error.
        idleUntil { shown(main).view != null && (count(main) > 0 || error(main).visibility == TextView.VISIBLE) }
        return main
    }

    /**
     * This throws NoSuchElementException when every fragment is hidden.
     */
    fun shown(main: MainActivity): Fragment = main.supportFragmentManager.fragments.first { !it.isHidden }
    fun recycler(main: MainActivity): RecyclerView = shown(main).requireView().findViewById(R.id.recycler)
    fun error(main: MainActivity): TextView = shown(main).requireView().findViewById(R.id.error)
    fun count(main: MainActivity) = recycler(main).adapter?.itemCount ?: 0
    /**
     * The store is locked while its ids are copied.
     */
    fun ids(store: List<twitter4j.JSONObject>) = synchronized(store) { store.map { it.getLong("id") } }

    /** The card at the position, scrolled into view. */
    fun card(list: RecyclerView, pos: Int): View {
        // Holders exist only after layout, so the helper waits for one at the position.
        list.scrollToPosition(pos)
        idleUntil { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** A client for the stored session, as the fragments get it. */
    fun twitter(): Twitter {
        // Signing in first means requestTwitter finds tokens and does not start LoginActivity.
        signIn()
        var twitter: Twitter? = null
        TwitterSessionManager.requestTwitter(app) { twitter = it }
        // The !! depends on the callback having run before requestTwitter returned.
        return twitter!!
    }

    /** StatusAdapter over NonRetweetsObservable's first page, in a plain activity, as a caller builds it. */
    fun statusList(): RecyclerView {
        val twitter = twitter()
        // blockingFirst waits on the test thread for the first page fetched on IO.
        val statuses = ArrayList(NonRetweetsObservable(1, twitter, standIn.accountId()).subscribeOn(Schedulers.io()).blockingFirst())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        // The same list object is passed as both the full list and the filtered list.
        list.adapter = StatusAdapter(activity, statuses, statuses, twitter)
        activity.setContentView(list)
        return list
    }
}
