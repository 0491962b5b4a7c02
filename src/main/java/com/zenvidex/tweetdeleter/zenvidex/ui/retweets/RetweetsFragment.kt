/*
 * Shows pages of statuses from RetweetsObservable for LauncherActivity.userId in a searchable
 * list, with a banner ad and a button that opens a delete confirmation. onCreateView binds the
 * views and asks TwitterSessionManager for a client. onTwitterReady loads page 1 and builds the
 * adapter, and a scroll listener loads later pages through RetweetsLoadObserver into the same
 * statuses list. The loading flag, nextPage and the static twitter client tie these paths
 * together, and every result arrives on the main thread.
 */
package com.zenvidex.tweetdeleter.zenvidex.ui.retweets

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
import app.timeline.RetweetsObservable
import app.timeline.TweetHelper
import app.tweets.RetweetsAdapter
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

class RetweetsFragment : Fragment(), TwitterCallback, View.OnClickListener, SearchView.OnQueryTextListener{
    /**
     * Every status loaded so far; the adapter is built over it, RetweetsLoadObserver appends to
     * it, and its size decides when the scroll listener loads more.
     */
    var statuses = ArrayList<Status>()
    var adapter: RetweetsAdapter? = null
    /**
     * Next page for a scroll load; page 1 is fetched by onTwitterReady, which also resets this to
     * 2.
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
     * Set in onCreateView and null before it, so callbacks use safe calls.
     */
    var recyclerView: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var errorView: TextView? = null
    var fab: FloatingActionButton? = null

    companion object {
        /**
         * One client for all instances, exposed as a plain static field for Java callers; set in
         * onTwitterReady and read when later pages load.
         */
        @JvmField
        var twitter: Twitter? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView

        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        // Removes the default width cap so the expanded search view can fill the bar.
        searchView.maxWidth = Integer.MAX_VALUE

        // listening to search query text change
        searchView.setOnQueryTextListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        val adContainer = view.findViewById<LinearLayout>(R.id.banner_container)
        val bannerView = TweetHelper.createBannerAd(requireContext(), getString(R.string.fb_banner))
        adContainer.addView(bannerView)

        recyclerView = view.findViewById(R.id.recycler)
        progressBar = view.findViewById(R.id.progress)
        errorView = view.findViewById(R.id.error)
        fab = view.findViewById(R.id.fab)
        fab?.setOnClickListener(this)

        // Requested after the views are bound, since onTwitterReady sets the layout manager and
        // hides the progress bar.
        TwitterSessionManager.requestTwitter(context, this)
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for more once the last fully visible row equals the last index of statuses
                // and no load is in flight; e.g. with 20 statuses, row 19 fully shown loads page
                // nextPage. An empty list gives -1 on both sides, so the test also holds then.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (!loading && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == statuses.size - 1) {
                    //bottom of list
                    val observable: Observable<List<Status>> = RetweetsObservable(nextPage, twitter, LauncherActivity.userId)
                    // Incremented when the request starts, not when it succeeds; loading blocks
                    // more requests until RetweetsLoadObserver completes or fails.
                    nextPage++
                    loading = true

                    // Clears any page 1 error before this page is tried.
                    errorView?.visibility = View.GONE
                    val observer = RetweetsLoadObserver(this@RetweetsFragment)

                    // The network call runs on the IO scheduler and the result is handled on the
                    // main thread.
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
        // Companion is needed because the parameter has the same name as the static field.
        Companion.twitter = twitter
        // A view made again loads page 1 again, so the list and the paging start over.
        statuses.clear()
        nextPage = 2
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager

        val userID = LauncherActivity.userId

        // Only page 1 is requested here; later pages come from the scroll listener.
        val observable: Observable<List<Status>> = RetweetsObservable(1, twitter, userID)

        val observer: Observer<Any> = object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
                Log.d("bb","disposable $d")
                // Stored so onDestroyView can dispose this load.
                firstPage = d
            }

            override fun onNext(t: Any) {
                // The cast restores the list type lost by observing as Any.
                val list: List<Status> = t as List<Status>
                for (element in list) {
                    statuses.add(element)
                }
                // Built even when twitter is null, unlike the likes list; each emission replaces
                // the adapter with a new one over statuses.
                adapter =
                    RetweetsAdapter(requireContext(), statuses, statuses, twitter)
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

    override fun onClick(v: View?){

        val alertDialogBuilder =
            TweetHelper.buildAdDialog(
                requireActivity(), context,
                "Are you sure to delete first 10 tweets?"
            )

        // The Yes and No listeners receive this fragment and the value 2, where LikesFragment
        // passes 1.
        alertDialogBuilder.setPositiveButton("Yes", DeleteConfirmListener(this, 2))

        alertDialogBuilder.setNegativeButton("No", DeleteCancelListener(this,2))

        val alert = alertDialogBuilder.create()
        alert.show()

    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Filters on each text change and is ignored until page 1 has built an adapter; false lets
        // the SearchView keep its default handling.
        adapter?.let { it.filter.filter(newText) }
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Applies the submitted query the same way; returning false keeps the SearchView's default
        // submit behaviour.
        adapter?.let { it.filter.filter(query) }
        return false
    }
    }
