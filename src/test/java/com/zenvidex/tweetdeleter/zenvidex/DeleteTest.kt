/*
 * Robolectric tests of deleting statuses, one at a time through a card's Delete button and in bulk
 * through the fab's confirmation dialog, on each list tab and in a StatusAdapter list built alone.
 * Each test notes the ids standIn holds and the ids the list shows, acts, and runs the looper
 * until the change lands. It then expects exactly the deleted ids to be gone from both. Refusals
 * are made by taking a status off standIn before the app asks to delete it.
 */
package com.zenvidex.tweetdeleter.zenvidex

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tweets.FilterAdapter
import app.tweets.RetweetsAdapter
import app.tweets.StatusAdapter
import app.tweets.TweetsAdapter
import com.zenvidex.tweetdeleter.zenvidex.ui.filter.FilterFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.likes.LikesFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.retweets.RetweetsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class DeleteTest : AppTest() {
    /** Ids the card list shows, in order. */
    private fun shownIds(rv: RecyclerView): List<Long> = when (val a = rv.adapter) {
        is FilterAdapter -> a.filteredStatuses
        is RetweetsAdapter -> a.filteredStatuses
        is TweetsAdapter -> a.filteredList
        else -> (a as StatusAdapter).filteredStatuses
    }.map { it.id }

    /** Ids of the shown fragment's full list. */
    private fun listIds(main: MainActivity): List<Long> = when (val f = shown(main)) {
        is FilterFragment -> f.statuses
        is RetweetsFragment -> f.statuses
        else -> (f as LikesFragment).statuses
    }.map { it.id }

    /**
     * Only rows laid out as children count, which is enough to tell whether a card has left the
     * screen.
     */
    private fun cardTexts(rv: RecyclerView) =
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tweet_text).text.toString() }

    /** Clicks Delete on the card at the position and answers the text that card showed. */
    private fun clickDelete(rv: RecyclerView, position: Int): String {
        val card = card(rv, position)
        // The text is read from the same view right after the click; the removal the callers wait
        // for lands later on the looper.
        card.findViewById<Button>(R.id.delete).performClick()
        return card.findViewById<TextView>(R.id.tweet_text).text.toString()
    }

    private fun fab(main: MainActivity): View = shown(main).requireView().findViewById(R.id.fab)

    private fun clickYes(fab: View) {
        fab.performClick()
        // Hiding the fab before confirming lets a later VISIBLE prove that the app showed it again
        // after the batch.
        fab.visibility = View.GONE
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** A card's Delete removes that status on the server and from the list, on each tab. */
    @Test
    fun deleteButtonRemovesTheCardsStatusOnEachTab() {
        for (tab in tabs) {
            val main = mainOn(tab)
            val storeBefore = ids(store(tab))
            val shownBefore = shownIds(recycler(main))
            // Row 1 is deleted so that rows on both sides of it must survive.
            val id = shownBefore[1]
            val text = clickDelete(recycler(main), 1)
            idleUntil { text !in cardTexts(recycler(main)) }
            assertEquals(storeBefore - id, ids(store(tab)))
            assertEquals(shownBefore - id, shownIds(recycler(main)))
        }
    }

    /** StatusAdapter over the non-retweets, as a caller builds it, deletes its first row's status. */
    @Test
    fun statusAdapterDeleteRemovesTheStatus() {
        val rv = statusList()
        val before = shownIds(rv)
        val storeBefore = ids(standIn.timeline)
        // statusList covers the 7 non-retweets of the first page.
        assertEquals(7, before.size)
        val text = clickDelete(rv, 0)
        idleUntil { text !in cardTexts(rv) }
        assertEquals(storeBefore - before[0], ids(standIn.timeline))
        assertEquals(before.drop(1), shownIds(rv))
    }

    /** "Yes" deletes the first ten items (all five retweets) and shows the fab again after the tenth. */
    @Test
    fun yesDeletesTheFirstTenItemsOfEachTab() {
        for (tab in tabs) {
            val main = mainOn(tab)
            val before = listIds(main)
            val storeBefore = ids(store(tab))
            val toasts = ShadowToast.shownToastCount()
            val fab = fab(main)
            clickYes(fab)
            // take and drop with 10 cover both list sizes: on the 5-retweet tab all five go and
            // nothing is left.
            val deleted = before.take(10)
            idleUntil { listIds(main) == before.drop(10) && ids(store(tab)) == storeBefore - deleted }
            assertEquals(before.drop(10), shownIds(recycler(main)))
            // The fab returns only when the list reached ten; with 5 retweets it stays hidden.
            assertEquals(if (before.size >= 10) View.VISIBLE else View.GONE, fab.visibility)
            assertEquals(deleted.size, ShadowToast.shownToastCount() - toasts)
            // There is one toast per deleted item, and the last shows one less than the count: 10
            // deletions end on "deleted 9", the 5 retweets on "deleted 4".
            assertEquals("deleted ${deleted.size - 1}", ShadowToast.getTextOfLatestToast())
        }
    }

    /** "No" deletes nothing; with "Yes" a failed delete stays first and the next items are taken. */
    @Test
    fun noClosesTheDialogAndAFailedDeleteStays() {
        val main = mainOn(R.id.navigation_retweets)
        val before = listIds(main)
        val storeBefore = ids(standIn.timeline)
        fab(main).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { !dialog.isShowing }
        assertEquals(before, listIds(main))

        // Taking the first retweet off standIn makes its delete fail; the list is changed under
        // its lock, like every other access here.
        synchronized(standIn.timeline) { standIn.timeline.removeIf { it.getLong("id") == before[0] } }
        clickYes(fab(main))
        // The refused item stays first while the four after it go.
        idleUntil { listIds(main) == before.take(1) }
        assertEquals(storeBefore - before, ids(standIn.timeline))
        // Exactly five destroy requests were sent, so the refused one was not tried again.
        assertEquals(5, synchronized(standIn.requests) { standIn.requests.count { it.startsWith("POST /1.1/statuses/destroy/") } })
        assertTrue(ShadowToast.showedToast("failed to delete status"))
        // The last toast still reads "deleted 4", as when all five retweets go, so the failed
        // attempt counts toward the number.
        assertEquals("deleted 4", ShadowToast.getTextOfLatestToast())
    }

    /** A delete during a search removes that item only; clearing the search shows the others. */
    @Test
    fun deleteDuringSearchRemovesOnlyThatItem() {
        // Each word matches exactly one card on its tab.
        for ((tab, word) in listOf(R.id.navigation_tweets to "garden", R.id.navigation_likes to "museum")) {
            val main = mainOn(tab)
            val before = listIds(main)
            val storeBefore = ids(store(tab))
            // The fragment itself is the query listener, so the search text is given to it
            // directly.
            val search = shown(main) as SearchView.OnQueryTextListener
            search.onQueryTextChange(word)
            idleUntil { cardTexts(recycler(main)).let { it.size == 1 && word in it[0].lowercase() } }
            val id = shownIds(recycler(main))[0]
            clickDelete(recycler(main), 0)
            idleUntil { count(main) == 0 }
            assertEquals(storeBefore - id, ids(store(tab)))
            assertEquals(before - id, listIds(main))
            search.onQueryTextChange("")
            idleUntil { count(main) == before.size - 1 }
            assertEquals(before - id, shownIds(recycler(main)))
        }
    }

    /** A delete the server refuses tells the user it failed and keeps the card, on each tab and in StatusAdapter. */
    @Test
    fun refusedDeleteToastsFailureAndKeepsTheCard() {
        // The null entry stands for the StatusAdapter list built by statusList rather than a tab.
        for (main in tabs.map { mainOn(it) } + listOf(null)) {
            val rv = if (main != null) recycler(main) else statusList()
            val before = shownIds(rv)
            // Only the likes tab uses TweetsAdapter, so its statuses live in standIn.likes; the
            // other lists come from the timeline.
            val store = if (rv.adapter is TweetsAdapter) standIn.likes else standIn.timeline
            synchronized(store) { store.removeIf { it.getLong("id") == before[0] } }
            val text = clickDelete(rv, 0)
            idleUntil { ShadowToast.getTextOfLatestToast() == "Failed to delete tweet" }
            assertEquals(before, shownIds(rv))
            assertEquals(text, cardTexts(rv)[0])
            // Resetting the toasts keeps the next pass from matching this pass's failure message.
            ShadowToast.reset()
        }
    }
}
