/*
 * Robolectric tests that click through tweet cards and check what the app starts or shows, with
 * direct checks of count formatting, the timeline observables, StatusAdapter and some library
 * helpers. Screens come from AppTest's helpers. Each click's result is read from the shadow
 * activity's started intents, and anything asynchronous is waited for with idleUntil. Expected
 * sizes follow standIn's first page: 12 timeline statuses (7 own tweets and 5 retweets) and 13
 * likes.
 */
package com.zenvidex.tweetdeleter.zenvidex

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import app.modern.ModernPlatformImpl
import app.platform.SdkPlatform
import app.renvanex.ClampedFloatEvaluator
import app.renvanex.FabPreDrawListener
import app.timeline.FavoritesObservable
import app.timeline.NonRetweetsObservable
import app.timeline.RetweetsObservable
import app.timeline.TweetHelper
import app.timeline.UserTimelineObservable
import app.tweets.StatusAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.d
import com.zenvidex.tweetdeleter.zenvidex.ui.ImageViewActivity
import com.zenvidex.tweetdeleter.zenvidex.ui.InfoFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.VideoViewActivity
import host.AppHost
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import twitter4j.Twitter
import twitter4j.TwitterException

class CardsAndPartsTest : AppTest() {
    /**
     * Clicks the view with the given id in the card at pos and returns the next started activity.
     * Reading it takes it off the shadow's queue, so each call sees only what its own click
     * started.
     */
    private fun clicked(main: MainActivity, pos: Int, id: Int): Intent {
        card(recycler(main), pos).findViewById<View>(id).performClick()
        return shadowOf(main).nextStartedActivity
    }

    private fun assertView(url: String, intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Text and name clicks open the tweet and profile; on the retweets tab the original's. */
    @Test
    fun cardTextAndNameOpenTweetAndProfile() {
        val tweets = mainOn(R.id.navigation_tweets)
        // Tweet text opens the status through the twitter: scheme, while the name opens the
        // profile over https.
        assertView("twitter://status?status_id=1437705952424886279", clicked(tweets, 0, R.id.tweet_text))
        assertView("https://twitter.com/owner", clicked(tweets, 0, R.id.username))
        val retweets = mainOn(R.id.navigation_retweets)
        assertView("twitter://status?status_id=1437513379345334286", clicked(retweets, 0, R.id.tweet_text))
        assertView("https://twitter.com/nora_news", clicked(retweets, 0, R.id.username))
    }

    /** A card shows its photo and avatar as served; the photo opens ImageViewActivity titled with the status id, showing it. */
    @Test
    fun photoOpensImageViewer() {
        val main = mainOn(R.id.navigation_tweets)
        // Row 5 of the tweets tab has the photo; the viewer gets its URL and the status id as
        // extras.
        val intent = clicked(main, 5, R.id.image_entity)
        assertEquals(ImageViewActivity::class.java.name, intent.component!!.className)
        assertEquals(standIn.base() + "/media/photo.jpg", intent.getStringExtra("url"))
        assertEquals("1436940093486006328", intent.getStringExtra("status_id"))
        val viewer = AppHost.launch(intent)
        assertEquals("1436940093486006328", viewer.title)
        val image = viewer.findViewById<ImageView>(R.id.image_view)
        // The photo arrives asynchronously, so the looper runs until a drawable is set; a width of
        // 96 then shows that the bitmap kept the served size.
        idleUntil { image.drawable != null }
        assertEquals(96, (image.drawable as BitmapDrawable).bitmap.width)
        val card = card(recycler(main), 5)
        val avatar = card.findViewById<ImageView>(R.id.thumbnail)
        // The card's own photo and avatar also load later; the avatar is expected at its served 40
        // pixels.
        idleUntil { card.findViewById<ImageView>(R.id.image_entity).drawable != null && (avatar.drawable as BitmapDrawable).bitmap.width == 40 }
    }

    /** A video opens VideoViewActivity on the first mp4, which shows progress until prepared or failed. */
    @Test
    fun videoOpensVideoViewerWhoseProgressEndsOnPreparedOrError() {
        val intent = clicked(mainOn(R.id.navigation_likes), 1, R.id.image_entity)
        assertEquals(VideoViewActivity::class.java.name, intent.component!!.className)
        assertEquals(standIn.base() + "/media/clip.mp4", intent.getStringExtra("url"))

        // Each pass launches a fresh viewer, so both listeners start from a visible progress bar.
        for (prepared in listOf(true, false)) {
            val viewer = AppHost.launch(intent)
            val progress = viewer.findViewById<ProgressBar>(R.id.video_progress)
            val video = shadowOf(viewer.findViewById<VideoView>(R.id.video_view))
            assertEquals(View.VISIBLE, progress.visibility)
            if (prepared) video.onPreparedListener.onPrepared(null)
            else {
                // Returning true marks the error handled, which under MediaPlayer's contract keeps
                // the completion listener from running.
                assertTrue(video.onErrorListener.onError(null, 1, 0))
                assertEquals("Unable to play this video", ShadowToast.getTextOfLatestToast())
            }
            assertEquals(View.GONE, progress.visibility)
        }
    }

    /** The info tab shows the info text. */
    @Test
    fun infoTabShowsInfo() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_info
        // Selecting the item swaps fragments asynchronously, so the wait covers both the swap and
        // the creation of the fragment's view.
        idleUntil { shown(main) is InfoFragment && shown(main).view != null }
        assertEquals(app.getString(R.string.info), (shown(main).requireView() as TextView).text.toString())
    }

    /** Counts below 1000 stay plain; thousands and millions get k and m. */
    @Test
    fun formatCountAbbreviates() {
        assertEquals("999", TweetHelper.formatCount(999))
        assertEquals("1.5k", TweetHelper.formatCount(1500))
        assertEquals("2.5m", TweetHelper.formatCount(2500000))
    }

    /** NonRetweetsObservable drops retweets and fails for an unknown user. */
    @Test
    fun nonRetweetsObservableGivesOwnTweetsOrFails() {
        val twitter = twitter()
        val own = nonRetweets(twitter, 1001)
        // Own tweets are the timeline entries with no retweeted_status object, 7 of the 12.
        assertEquals(ids(standIn.timeline.filter { !it.has("retweeted_status") }), own.map { it.id })
        assertEquals(7, own.size)
        // User 42 is unknown to standIn; blockingFirst rethrows the checked TwitterException
        // inside a RuntimeException, hence the check on the cause.
        assertTrue(assertThrows(RuntimeException::class.java) { nonRetweets(twitter, 42) }.cause is TwitterException)
    }

    /** Each timeline page answers through observeOn alone, as an operator chain subscribes to it. */
    @Test
    fun timelineObservablesAnswerThroughObserveOn() {
        val twitter = twitter()
        val id = standIn.accountId()
        // UserTimelineObservable takes its page number last, while the other three take it first.
        val pages = listOf(NonRetweetsObservable(1, twitter, id), RetweetsObservable(1, twitter, id),
                FavoritesObservable(1, twitter, id), UserTimelineObservable(twitter, id, 1))
        // With no subscribeOn, each source must deliver to a subscription made on the test thread;
        // the sizes are 7 own tweets, 5 retweets, 13 likes and the whole 12-status page.
        assertEquals(listOf(7, 5, 13, 12), pages.map { it.observeOn(Schedulers.io()).blockingFirst().size })
    }

    /** StatusAdapter binds name, handle, text and formatted counts, and its search narrows the list. */
    @Test
    fun statusAdapterBindsCardsAndSearches() {
        // The count is changed before statusList builds the list, so the first card shows 1500 as
        // 1.5k.
        standIn.timeline[0].put("retweet_count", 1500)
        val list = statusList()
        val adapter = list.adapter as StatusAdapter
        val statuses = adapter.allStatuses
        val first = card(list, 0)
        // The username view holds the display name, and the name view holds the @handle.
        assertEquals("Olive Owner", text(first, R.id.username))
        assertEquals("@owner", text(first, R.id.name))
        assertEquals(statuses[0].text, text(first, R.id.tweet_text))
        assertEquals("1.5k", text(first, R.id.retweet_count))
        assertEquals("2", text(first, R.id.fav_count))

        // Filter results are published later, so the test waits for the single match.
        adapter.filter.filter("jazz")
        idleUntil { adapter.itemCount == 1 }
        assertTrue(text(card(list, 0), R.id.tweet_text).contains("jazz"))
    }

    /** The evaluator snaps below 0.1 to 0; the pre-draw listener redraws once per rotation change; SDK 35 gets the modern platform. */
    @Test
    fun libraryPieces() {
        val view = View(app)
        val evaluator = ClampedFloatEvaluator(d(view))
        // Interpolating from 1 to 0 at fraction 0.95 gives 0.05, which is under 0.1, so 0 is
        // expected; at 0.5 between 0 and 1 the value passes unchanged.
        assertEquals(0f, evaluator.evaluate(0.95f, 1f, 0f))
        assertEquals(0.5f, evaluator.evaluate(0.5f, 0f, 1f))

        var redraws = 0
        val fab = object : d(view) { override fun updateFromViewRotation() { redraws++ } }
        val listener = FabPreDrawListener(fab)
        view.rotation = 30f
        // At the first pre-draw after the view is turned to 30 degrees, the listener copies that
        // rotation and redraws once; a second pre-draw with no change adds no redraw.
        assertTrue(listener.onPreDraw())
        assertEquals(30f, fab.rotation)
        assertEquals(1, redraws)
        listener.onPreDraw()
        assertEquals(1, redraws)

        assertTrue(SdkPlatform().createImpl() is ModernPlatformImpl)
    }

    /** Page 1 subscribed on io as the app does. */
    private fun nonRetweets(twitter: Twitter, user: Long) =
        NonRetweetsObservable(1, twitter, user).subscribeOn(Schedulers.io()).blockingFirst()
}
