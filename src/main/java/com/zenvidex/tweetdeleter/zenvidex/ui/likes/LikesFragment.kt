/*
 * Shows pages of statuses from FavoritesObservable for LauncherActivity.userId in a searchable
 * list, with a banner ad and a button that opens a delete confirmation. onCreateView binds the
 * views and asks TwitterSessionManager for a client. onTwitterReady then loads page 1 and builds
 * the adapter. A scroll listener loads later pages through LikesLoadObserver, which appends to the
 * same statuses list. The loading flag, nextPage and the static twitter client are shared by these
 * paths, and every result is delivered on the main thread.
 */
package com.zenvidex.tweetdeleter.zenvidex.ui.likes

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.TwitterCallback
import app.auth.TwitterSessionManager
import delete.DeleteCancelListener
import delete.DeleteConfirmListener
import app.timeline.FavoritesObservable
import app.timeline.TweetHelper
import app.tweets.TweetsAdapter
import com.zenvidex.tweetdeleter.zenvidex.LauncherActivity
import com.zenvidex.tweetdeleter.zenvidex.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import twitter4j.Status
import twitter4j.Twitter

class LikesFragment : Fragment(), TwitterCallback, View.OnClickListener, SearchView.OnQueryTextListener  {
    /**
     * Holds every status loaded so far, page 1 first; the first adapter is built over it and
     * LikesLoadObserver appends later pages to it, so its size decides when the scroll listener
     * asks for more.
     */
    var statuses = ArrayList<Status>()
    var adapter: TweetsAdapter? = null
    /**
     * Page number the next scroll load asks for; it starts at 2 because onTwitterReady fetches
     * page 1 itself, and it is reset to 2 there.
     */
    var nextPage = 2
    /**
     * True while a scroll-triggered page loads, so further scroll events ask for no other page.
     */
    var loading = false
    /**
     * The first page's subscription, dropped with the view.
     */
    var firstPage: Disposable? = null

    /**
     * View references set in onCreateView and null before it, which is why the callbacks reach
     * them through safe calls.
     */
    var recyclerView: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var errorView: TextView? = null
    var fab: FloatingActionButton? = null

    companion object {
        /**
         * Shared by every instance through the companion, as a plain static field for Java
         * callers; onTwitterReady stores the client here and the scroll listener reads it for
         * later pages.
         */
        @JvmField
        var twitter: Twitter? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView

        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        // Lifts the default width cap so the expanded search view can fill the bar.
        searchView.maxWidth = Integer.MAX_VALUE

        // listening to search query text change
        searchView.setOnQueryTextListener(this)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view =  inflater.inflate(R.layout.fragment_likes, container, false)
        recyclerView = view.findViewById(R.id.recycler)
        progressBar = view.findViewById(R.id.progress)
        errorView = view.findViewById(R.id.error)
        fab = view.findViewById(R.id.fab)
        fab?.setOnClickListener(this)
        // Asked only after the views are bound, because onTwitterReady writes to recyclerView and
        // progressBar.
        TwitterSessionManager.requestTwitter(context, this)
        // add ad view
        val adContainer = view.findViewById<LinearLayout>(R.id.banner_container)
        val bannerView = TweetHelper.createBannerAd(requireContext(), getString(R.string.fb_banner))
        adContainer.addView(bannerView)
        // add new items when scroll down recycler view
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads more when the last fully visible row is the last loaded status and no page
                // is in flight; e.g. with 20 statuses, row 19 fully in view asks for page
                // nextPage. With an empty list both sides are -1 (RecyclerView.NO_POSITION), so
                // the test holds there too.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (!loading && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == statuses.size - 1) {
                    //bottom of list!
                    val observable: Observable<List<Status>> = FavoritesObservable(nextPage, twitter, LauncherActivity.userId)
                    // Advanced as soon as the request is made, so page 2 is followed by page 3
                    // whether or not page 2 arrives; loading stays true until LikesLoadObserver
                    // ends or fails.
                    nextPage++
                    loading = true

                    // Hides an error left by page 1 before the next page is tried.
                    errorView?.visibility = View.GONE
                    val observer = LikesLoadObserver(this@LikesFragment)

                    // The request runs on the IO scheduler and the observer runs on the main
                    // thread, where it may change statuses and the views.
                    observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer)
                }
            }
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A first page arriving later would reach a fragment without its view, or detached;
        // onCreateView asks for it again.
        firstPage?.dispose()
    }

    override fun onResume() {
        super.onResume()
        Log.e("DEBUG", "onResume of RetweetsFragment")
    }

    override fun onTwitterReady(twitter: Twitter?) {
        // Written through Companion because the parameter has the same name as the field.
        Companion.twitter = twitter
        // A view made again loads page 1 again, so the list and the paging start over.
        statuses.clear()
        nextPage = 2
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager

        val userID = LauncherActivity.userId
        // Page 1 always comes from here; later pages come only from the scroll listener.
        val observable: Observable<List<Status>> = FavoritesObservable(1, twitter, userID)

        val observer: Observer<Any> = object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
                Log.d("bb","disposable $d")
                // Kept so onDestroyView can cancel this load.
                firstPage = d
            }

            override fun onNext(any: Any) {
                // The observer is typed Any, so the emitted list is cast back.
                val list = any as List<Status>
                for (element in list) {
                    statuses.add(element)
                }
                // Each emission appends and then replaces the adapter with a new one built over
                // statuses; with no client there is no adapter, so search and scroll refreshes do
                // nothing.
                adapter =
                    if (twitter != null) TweetsAdapter(requireContext(), statuses, statuses, twitter) else null

                recyclerView?.adapter = adapter
                progressBar?.visibility = View.GONE
            }
            override fun onError(e: Throwable) {
                Log.d("bb","error" + e.message)
                try {
                    errorView?.text = getString(R.string.error)
                    errorView?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                } catch (exception: IllegalStateException) {
                    // getString fails once the fragment is no longer attached
                }
            }
            override fun onComplete() {
                Log.d("bb","on complete")
            }
        }
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Opens a confirmation dialog; the Yes and No listeners receive this fragment and the value 1,
     * where RetweetsFragment passes 2.
     */
    override fun onClick(v: View?) {
        val alertDialogBuilder =
            TweetHelper.buildAdDialog(
                requireActivity(), context,
                "Are you sure to delete first 10 likes?"
            )
        alertDialogBuilder.setPositiveButton("Yes", DeleteConfirmListener(this, 1))

        alertDialogBuilder.setNegativeButton("No", DeleteCancelListener(this,1))

        val alert = alertDialogBuilder.create()
        alert.show()

    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Hands the query to the adapter's filter and is ignored until page 1 has built an
        // adapter; returning false leaves the SearchView's default submit handling in place.
        adapter?.let { it.filter.filter(query) }
        return false
    }
    override fun onQueryTextChange(newText: String?): Boolean {
        // Filters on every change as well, so the list follows the text while it is typed.
        adapter?.let { it.filter.filter(newText) }
        return false
    }
}
