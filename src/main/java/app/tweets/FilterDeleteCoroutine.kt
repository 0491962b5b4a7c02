package app.tweets

import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import twitter4j.Status
import twitter4j.TwitterException

/*
    We will use this coroutine along with DestroyStatusCoroutine for deleting tweets while
    escaping the Main Thread.

    DestroyStatusCoroutine deletes the tweet on the server while FilterDeleteCoroutine
    removes it from the FilterAdapter's list.
 */
class FilterDeleteCoroutine(private val adapter: FilterAdapter, private val holder: FilterAdapter.StatusViewHolder, private val status: Status) {
    suspend operator fun invoke() {
        // The server call runs on the IO dispatcher. The list edits below run back on the caller's
        // context.
        val destroyed = withContext(Dispatchers.IO){
            DestroyStatusCoroutine(adapter, status).invoke()
        }
        try {
            if(destroyed != null) {
                // The row's own status leaves the full list and the shown list, which are one
                // and the same list when no search is active.
                adapter.statuses.remove(status)
                adapter.filteredStatuses.remove(status)
                adapter.notifyDataSetChanged()
            } else {
                Log.d("its", "null")
                Toast.makeText(adapter.context, "Failed to delete tweet", Toast.LENGTH_SHORT).show()
                // The status is still on the server, so its card stays.
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    private class DestroyStatusCoroutine(private val adapter: FilterAdapter, private val status: Status) {
        operator fun invoke(): Status? = try {
            // A null twitter also yields null, the same as a TwitterException.
            adapter.twitter?.destroyStatus(status.id)
        } catch (e: TwitterException) {
            null
        }
    }
}
