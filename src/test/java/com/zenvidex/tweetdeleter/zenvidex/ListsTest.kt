package com.zenvidex.tweetdeleter.zenvidex

import android.os.Looper
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import app.preferences.AppPreferences
import com.facebook.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenvidex.tweetdeleter.zenvidex.ui.InfoFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.filter.FilterFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.likes.LikesFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.retweets.RetweetsFragment
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ListsTest : AppTest() {
    /** Requests the app sent for the endpoint's later pages. */
    private fun laterPages(endpoint: String) =
        synchronized(standIn.requests) { standIn.requests.filter { endpoint in it && "page=" in it && !Regex("page=1(&|$)").containsMatchIn(it) } }

    /** Gives the app's background work time to land on the main looper, then runs it. */
    private fun settle() = repeat(10) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle() }

    private fun searchItem(main: MainActivity) =
        main.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(R.id.action_search)

    /** Types into the activity's SearchView and waits for the filtered count. */
    private fun search(main: MainActivity, text: String, expected: Int) {
        (searchItem(main).actionView as SearchView).setQuery(text, false)
        idleUntil { count(main) == expected }
    }

    private fun banner(main: MainActivity) =
        shown(main).requireView().findViewById<LinearLayout>(R.id.banner_container).getChildAt(0)

    /** Each tab shows its fragment, the menu has the SearchView, billing answers unpaid with the sku's details. */
    @Test
    fun mainShowsTabsSearchMenuAndAnswersBillingUnpaid() {
        MainActivity.isSubscribed = true
        val main = mainOn(R.id.navigation_tweets)
        assertTrue(shown(main) is FilterFragment)
        assertTrue(searchItem(main).actionView is SearchView)
        assertFalse(main.findViewById<View>(android.R.id.content).viewTreeObserver.dispatchOnPreDraw())
        idleUntil { AppPreferences.preferences.contains("IS_SUBSCRIBED") && main.productDetails != null }
        assertFalse(MainActivity.isSubscribed)
        assertFalse(AppPreferences.preferences.getBoolean("IS_SUBSCRIBED", true))
        assertEquals(listOf(main.getString(R.string.sku_id)), main.productDetails!!.map { it.productId })

        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        for ((tab, type) in listOf(R.id.navigation_retweets to RetweetsFragment::class.java,
                R.id.navigation_likes to LikesFragment::class.java, R.id.navigation_info to InfoFragment::class.java)) {
            nav.selectedItemId = tab
            idleUntil { type.isInstance(shown(main)) && shown(main).view != null }
        }
    }

    /** The tweets tab lists the whole first page; a search narrows it and clearing it brings all back. */
    @Test
    fun tweetsTabListsTimelineAndSearches() {
        val main = mainOn(R.id.navigation_tweets)
        assertEquals(12, count(main))
        search(main, "apple", 1)
        search(main, "", 12)
    }

    /** The retweets tab lists the 5 retweets under their original authors, searches, and shows the banner. */
    @Test
    fun retweetsTabListsRetweetsByOriginalAuthorAndSearches() {
        val main = mainOn(R.id.navigation_retweets)
        assertEquals(5, count(main))
        assertTrue(banner(main) is AdView)
        val card = card(recycler(main), 0)
        assertEquals("Nora News", card.findViewById<TextView>(R.id.username).text.toString())
        assertEquals("@nora_news", card.findViewById<TextView>(R.id.name).text.toString())
        search(main, "library", 1)
        search(main, "", 5)
    }

    /** The likes tab lists the 13 likes, searches, and shows the banner. */
    @Test
    fun likesTabListsLikesAndSearches() {
        val main = mainOn(R.id.navigation_likes)
        assertEquals(13, count(main))
        assertTrue(banner(main) is AdView)
        search(main, "museum", 1)
        search(main, "", 13)
    }

    /** A failed first load shows the error text on each list tab. */
    @Test
    fun failedLoadShowsErrorOnEachTab() {
        for (tab in listOf(R.id.navigation_tweets, R.id.navigation_retweets, R.id.navigation_likes)) {
            val main = mainOn(tab, userId = 42)
            assertEquals(View.VISIBLE, error(main).visibility)
            assertEquals(main.getString(R.string.error), error(main).text.toString())
            assertEquals(0, count(main))
        }
    }

    /** Scrolling to the last row asks each tab's endpoint for page 2. */
    @Test
    fun scrollingToLastRowAsksForPageTwo() {
        for ((tab, endpoint) in listOf(R.id.navigation_tweets to "user_timeline", R.id.navigation_retweets to "user_timeline",
                R.id.navigation_likes to "favorites/list")) {
            standIn.requests.clear()
            val main = mainOn(tab)
            recycler(main).scrollToPosition(count(main) - 1)
            idleUntil { synchronized(standIn.requests) { standIn.requests.any { endpoint in it && "page=2" in it } } }
        }
    }

    /** After a cleared search, the tweets tab appends page 2 of the whole timeline, own tweets included. */
    @Test
    fun tweetsPageTwoAppendsOwnTweetsAfterClearedSearch() {
        val own = standIn.timeline[2]
        val retweet = standIn.timeline[1]
        for (i in 1L..200L) standIn.timeline.add(twitter4j.JSONObject((if (i % 2 == 0L) own else retweet).toString()).put("id", i))
        val main = mainOn(R.id.navigation_tweets)
        assertEquals(200, count(main))
        search(main, "apple", 1)
        search(main, "", 200)
        recycler(main).scrollToPosition(199)
        idleUntil { count(main) == 212 }
        val fragment = shown(main) as FilterFragment
        assertTrue(fragment.statuses.drop(200).any { !it.isRetweet })
    }

    /** Scrolling away and back to the last row while a page is loading asks for no other page. */
    @Test
    fun scrollingAgainWhileAPageLoadsAsksForNoOtherPage() {
        for ((tab, endpoint) in tabs.zip(listOf("user_timeline", "user_timeline", "favorites/list"))) {
            val main = mainOn(tab)
            settle()
            standIn.requests.clear()
            val list = recycler(main)
            val layout = list.layoutManager as LinearLayoutManager
            val progress = shown(main).requireView().findViewById<ProgressBar>(R.id.progress)
            synchronized(store(tab)) { // the stand-in answers no page meanwhile
                for (last in listOf(true, false, true)) {
                    list.scrollToPosition(if (last) count(main) - 1 else 0)
                    idleUntil { if (last) layout.findLastCompletelyVisibleItemPosition() == count(main) - 1 else layout.findFirstVisibleItemPosition() == 0 }
                }
                assertEquals(View.VISIBLE, progress.visibility)
            }
            idleUntil { progress.visibility == View.GONE }
            settle()
            assertEquals(1, laterPages(endpoint).size)
        }
    }

    /** A tab left before its first page arrives drops the page; a tab whose view is made again lists page 1 once. */
    @Test
    fun firstPageIsDroppedWhenLeftAndListedOnceWhenTheViewIsMadeAgain() {
        val crashes = ArrayList<Throwable>() // what the main thread's Rx work throws; on a device it ends the app
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        signIn()
        for (tab in tabs) {
            val controller = Robolectric.buildActivity(MainActivity::class.java)
            synchronized(store(tab)) {
                controller.setup().get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
                idleUntil { shown(controller.get()).let { it.tag == tab.toString() && it.view != null } }
                controller.pause().stop().destroy()
            }
            settle()
        }
        RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>(), crashes)
        for (tab in tabs) {
            val main = mainOn(tab)
            val before = count(main)
            val fragment = shown(main)
            main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
            main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
            idleUntil { count(main) > 0 }
            settle()
            assertEquals(before, count(main))
        }
    }

    /** Filtering, done off the main thread, leaves each list's shown rows until its results are published. */
    @Test
    fun filteringLeavesShownRowsUntilPublished() {
        val perform = Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java)
        perform.isAccessible = true
        val lists = tabs.map { recycler(mainOn(it)) } + statusList()
        for (list in lists) {
            val before = list.adapter!!.itemCount
            perform.invoke((list.adapter as Filterable).filter, "no such words")
            assertEquals(before, list.adapter!!.itemCount)
        }
    }
}
