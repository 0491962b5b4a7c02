/*
 * The main screen. Bottom-navigation items map to fragments that are created once, tagged by item
 * id, and then only hidden or shown. At creation it also installs the splash screen and connects a
 * fresh b_2 billing client. The product details reported back through i are kept on the activity.
 */
package com.zenvidex.tweetdeleter.zenvidex

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.login.BillingSetupListener
import app.login.KeepOnScreenAdapter
import app.preferences.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenvidex.tweetdeleter.zenvidex.ui.InfoFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.filter.FilterFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.likes.LikesFragment
import com.zenvidex.tweetdeleter.zenvidex.ui.retweets.RetweetsFragment
import l1.ProductDetailsListener
import l1.b_2
import l1.f_2
import l1.w_2

/**
 * The main screen: tabs for tweets, retweets, likes and info, and the billing check.
 */
class MainActivity : AppCompatActivity(), ProductDetailsListener {

    companion object {
        /**
         * Companion fields are shared by every MainActivity instance, so each onCreate replaces
         * the client.
         */
        var billingClient: b_2? = null
        var isSubscribed = false
        /**
         * KeepOnScreenAdapter compares against this exact instance.
         */
        val AlwaysFalseLambda: () -> Boolean = { false }
    }

    /**
     * The product details the billing client answered with.
     */
    var productDetails: List<w_2>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as the splash screen library
        // expects.
        installSplashScreen().setKeepOnScreenCondition(KeepOnScreenAdapter(AlwaysFalseLambda))
        super.onCreate(savedInstanceState)
        AppPreferences.open(this)
        setContentView(R.layout.activity_main)

        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        // Returning true marks the tapped item as selected.
        navView.setOnItemSelectedListener { item ->
            show(item.itemId)
            true
        }
        // After recreation, the FragmentManager restores the tagged fragments itself, so the first
        // tab is added only on a fresh start.
        if (savedInstanceState == null) show(R.id.navigation_tweets)

        billingClient = b_2(this)
        billingClient!!.startConnection(BillingSetupListener(this))
    }

    /**
     * Shows the tab's fragment and hides the others; each tab keeps its fragment, and its list,
     * once created.
     */
    private fun show(tab: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every fragment is hidden, including the target. The show below undoes that within the
        // same transaction.
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        // The tag is the item id as a decimal string, which is also how AppTest finds the shown
        // fragment.
        val fragment = supportFragmentManager.findFragmentByTag(tab.toString())
        if (fragment != null) transaction.show(fragment)
        else transaction.add(R.id.fragment_container, when (tab) {
            R.id.navigation_retweets -> RetweetsFragment()
            R.id.navigation_likes -> LikesFragment()
            R.id.navigation_info -> InfoFragment()
            else -> FilterFragment()
        }, tab.toString())
        // commit is asynchronous, so the change appears only once the main looper runs it.
        transaction.commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        return true
    }

    /**
     * The f_2 argument is ignored; only the list is kept.
     */
    override fun i(result: f_2, list: List<w_2>?) {
        productDetails = list
    }
}
