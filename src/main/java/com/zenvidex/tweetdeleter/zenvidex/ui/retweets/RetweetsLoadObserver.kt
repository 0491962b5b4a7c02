/*
 * Handles one scroll-triggered page for RetweetsFragment. It shows the progress bar when
 * subscribed, then adds each emitted status to the fragment's statuses and refreshes the adapter.
 * On completion or error it hides the progress bar and clears loading, so the next page can be
 * requested.
 */
package com.zenvidex.tweetdeleter.zenvidex.ui.retweets

import android.util.Log
import android.view.View
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import twitter4j.Status

class RetweetsLoadObserver(private val fragment: RetweetsFragment) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        Log.d("bb","disposable $d")
        fragment.progressBar?.visibility = View.VISIBLE
    }

    override fun onNext(t: Any) {
        val list: List<Status> = t as List<Status>
        for (element in list) {
            fragment.statuses.add(element)
            Log.d("bb", "list" + element.text)
        }
        fragment.adapter?.notifyDataSetChanged()
    }
    override fun onError(e: Throwable) {
        Log.d("bb","error" + e.message)
        fragment.progressBar?.visibility = View.GONE
        fragment.loading = false
    }
    override fun onComplete() {
        Log.d("bb","on complete hghgg")
        fragment.progressBar?.visibility = View.GONE
        fragment.loading = false
    }
}
