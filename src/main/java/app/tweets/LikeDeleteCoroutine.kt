package app.tweets

import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import twitter4j.Status
import twitter4j.TwitterException

/*
    We will use this coroutine along with DestroyFavoriteCoroutine for deleting liked tweets while
    escaping the Main Thread.

    DestroyFavoriteCoroutine removes the like on the server while LikeDeleteCoroutine removes the
    tweet from the TweetsAdapter's list.
 */
class LikeDeleteCoroutine(private val adapter: TweetsAdapter, private val holder: TweetsAdapter.StatusViewHolder, private val status: Status) {
    suspend operator fun invoke() {
        // The server call runs on the IO dispatcher. The list edits below run on the caller's
        // context, which must be the main thread for notifyDataSetChanged.
        val destroyed = withContext(Dispatchers.IO){
            DestroyFavoriteCoroutine(adapter, status).invoke()
        }
        try {
            if(destroyed != null) {
                // The row's own status leaves the full list and the shown list, which are one
                // and the same list when no search is active.
                adapter.list.remove(status)
                adapter.filteredList.remove(status)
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

    private class DestroyFavoriteCoroutine(private val adapter: TweetsAdapter, private val status: Status) {
        operator fun invoke(): Status? = try {
            // Only TwitterException becomes null. Other exceptions propagate out of withContext,
            // outside the try in invoke.
            adapter.twitter.destroyFavorite(status.id)
        } catch (e: TwitterException) {
            null
        }
    }
}
