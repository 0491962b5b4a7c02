/*
 * Lists the signed-in user's tweets page by page and lets the user filter them with a search query
 * or delete a batch from a confirm dialog. onCreateView wires the views and asks
 * TwitterSessionManager for a Twitter instance; onTwitterReady then loads page 1 into statuses and
 * builds the FilterAdapter. A scroll listener loads page 2 onward whenever the last row comes
 * fully into view, appending to the same statuses list and refreshing the adapter. Loads run on
 * the io scheduler and deliver on the main thread, and the loading flag keeps at most one
 * scroll-triggered page in flight.
 */
package com.zenvidex.tweetdeleter.zenvidex.ui.filter

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.TwitterCallback
import app.auth.TwitterSessionManager
import com.zenvidex.tweetdeleter.zenvidex.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import delete.DeleteCancelListener
import delete.DeleteConfirmListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.preferences.AppPreferences
import app.timeline.TweetHelper
import app.timeline.UserTimelineObservable
import app.tweets.FilterAdapter
import app.tweets.FilterAdapter.TweetFilter
import twitter4j.Status
import twitter4j.Twitter

class FilterFragment : Fragment(), TwitterCallback, View.OnClickListener, SearchView.OnQueryTextListener {

    companion object {
        private const val TWITTER_USER_ID = "twitter_user_id"
        /**
         * Fallback user id used when the preferences hold no twitter_user_id.
         */
        private const val DEFAULT_VALUE = 2930251982L
    }

    /**
     * Null until the first page arrives; the search callbacks do nothing while it is null.
     */
    var adapter: FilterAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var errorView: TextView? = null
    /**
     * Backing list for the adapter (passed to FilterAdapter twice) and for both loaders; its size
     * drives the end-of-list check in the scroll listener.
     */
    var statuses: ArrayList<Status> = ArrayList()
    var twitter: Twitter? = null
    var fab: FloatingActionButton? = null
    /**
     * Next page for the scroll loader: page 1 comes from onTwitterReady, so this starts at 2 and
     * is bumped as each request goes out.
     */
    private var page = 2
    /**
     * True while a scroll-triggered page loads, so further scroll events ask for no other page.
     */
    private var loading = false
    /**
     * The first page's subscription, dropped with the view.
     */
    private var firstPage: Disposable? = null



    /**
     * Receives the Twitter instance requested in onCreateView.
     */
    override fun onTwitterReady(twitter1: Twitter) {
        twitter = twitter1
        // A view made again loads page 1 again, so the list and the paging start over.
        statuses.clear()
        page = 2

        val layoutManager = LinearLayoutManager(context)

        recyclerView?.layoutManager = layoutManager


        // Page 1 of the timeline for the stored user id; AppPreferences.preferences!! throws if
        // the preferences were not set up.
        val userTimelineObservable
                = UserTimelineObservable(twitter1, AppPreferences.preferences!!
                .getLong(TWITTER_USER_ID, DEFAULT_VALUE), 1)
        val observer = object : Observer<List<Status>> {
            override fun onSubscribe(d: Disposable) {
                Log.d("bb", "disposable $d")
                // Kept so onDestroyView can drop this load.
                firstPage = d
            }

            override fun onError(e: Throwable) {
                Log.d("bb", "error" + e.message)
                // getString throws IllegalStateException once the fragment is detached, and that
                // is swallowed here.
                try {
                    errorView?.text = getString(R.string.error)
                    errorView?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                } catch (ignored: IllegalStateException) {
                }
            }

            override fun onComplete() {
                Log.d("bb", "on complete")
            }

            override fun onNext(t: List<Status>) {
                for (status: Status in t) {
                    statuses.add(status)
                }
                // A new adapter is made for each emitted list, each over the whole statuses list;
                // requireContext throws if the fragment is detached by then.
                adapter = FilterAdapter(requireContext(), statuses, statuses, twitter1)
                recyclerView?.adapter = adapter
                progressBar?.visibility = View.GONE
            }
        }
        // Fetching runs on the io scheduler and the callbacks on the main thread, so views are
        // only touched there.
        userTimelineObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_filter, container, false)


        recyclerView = rootView.findViewById(R.id.recycler)
        progressBar = rootView.findViewById(R.id.progress)
        errorView = rootView.findViewById(R.id.error)
        fab = rootView.findViewById(R.id.fab)
        fab?.setOnClickListener(this)

        TwitterSessionManager.requestTwitter(context, this)



        // Drives paging: each scroll checks whether the last row is fully visible and, if no page
        // is loading, asks for the next one.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

                if (!loading && layoutManager != null) {
                    // Fires when the last completely visible row is the last index of statuses.
                    // With an empty list that index is -1.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == statuses.size - 1) {
                        // Example: after page 1 gives 20 statuses, this runs when row 19 is fully
                        // visible, requests page 2 and leaves page at 3.
                        val timelineObservable = UserTimelineObservable(twitter,
                                AppPreferences.preferences!!.getLong(TWITTER_USER_ID, DEFAULT_VALUE), page)
                        page += 1
                        // Set before subscribing so scroll events during the request start no
                        // other load; onError and onComplete clear it again.
                        loading = true
                        errorView?.visibility = View.GONE

                        val observer = object : Observer<List<Status>> {
                            override fun onSubscribe(d: Disposable) {
                                Log.d("bb", "disposable $d")
                                progressBar?.visibility = View.VISIBLE
                            }

                            override fun onError(e: Throwable) {
                                Log.d("bb", "error" + e.message)

                                progressBar?.visibility = View.GONE
                                loading = false

                            }

                            override fun onComplete() {
                                Log.d("bb", "on complete hghgg")
                                progressBar?.visibility = View.GONE
                                loading = false
                            }

                            // Appends to the list the adapter was built with, then notifies the
                            // adapter to redraw.
                            override fun onNext(t: List<Status>) {
                                for (status: Status in t) {
                                    statuses.add(status)
                                    Log.d("bb", "list" + status.text)
                                }
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        timelineObservable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(observer)
                    }
                }

            }
        })

        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // A first page arriving later would reach a fragment without its view, or detached;
        // onCreateView asks for it again.
        firstPage?.dispose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Expects the menu to hold action_search with a SearchView action view; the !! calls throw if
     * that view or the SearchManager is missing.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val searchManager: SearchManager? = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?

        var searchView: SearchView? = null
        val searchItem: MenuItem? = menu.findItem(R.id.action_search)
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
        }
        searchView!!.setSearchableInfo(searchManager!!
                .getSearchableInfo(activity?.componentName))

        // Integer.MAX_VALUE removes the width cap, so the expanded search view can take the full
        // width.
        searchView.maxWidth = Integer.MAX_VALUE

        // listening to search query text change/
        searchView.setOnQueryTextListener(this)
    }

    /**
     * The FAB opens a confirm dialog from TweetHelper.buildAdDialog; its Yes and No listeners are
     * given this fragment and 0.
     */
    override fun onClick(v: View?) {
        val text = "Are you sure to delete first 10 tweets?"
        val builder = TweetHelper.buildAdDialog(requireActivity(), context, text)
        builder.setPositiveButton("Yes", DeleteConfirmListener(this, 0))

        // Defining a negative text of string type
        builder.setNegativeButton("No", DeleteCancelListener(this, 0))

        val alertDialog = builder.create()
        alertDialog.show()
    }


    /**
     * Each change builds a fresh TweetFilter over the adapter and runs it; returning false leaves
     * the SearchView's default handling in place.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (adapter != null) {
            val filter = TweetFilter(adapter!!)
            filter.filter(newText)

        }
        return false
    }

    /**
     * Submitting filters the same way as typing does.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        if (adapter != null) {
            val filter = TweetFilter(adapter!!)
            filter.filter(query)
        }

        return false
    }
}
