package app.tweets

import android.util.Log
import android.widget.Toast
import twitter4j.Status
import twitter4j.TwitterException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TweetDeleteCoroutine(private val adapter: StatusAdapter, private val holder: StatusAdapter.StatusViewHolder, private val status: Status) {

   suspend operator fun invoke() {
       // The network call runs on Dispatchers.IO. The list updates and Toast after it run back on
       // the caller's dispatcher.
       val destroyed = withContext(Dispatchers.IO)  {  TweetDestroyCoroutine(adapter, status)()}
        try {
            if(destroyed != null){
                // The row's own status leaves the full list and the shown list, which are one
                // and the same list when no search is active.
                adapter.allStatuses.remove(status)
                adapter.filteredStatuses.remove(status)
                adapter.notifyDataSetChanged()
            }else{
                Log.d("its","null")
                Toast.makeText(adapter.context, "Failed to delete tweet", Toast.LENGTH_SHORT).show()
                // The status is still on the server, so its card stays.
            }
        } catch (e: Exception) {
        }
    }

    class TweetDestroyCoroutine(private val adapter: StatusAdapter, private val status: Status) {

        suspend operator fun invoke(): Status? {
            // Returns null when there is no client or when a TwitterException is thrown. The
            // caller treats only a non-null result as success.
            return if (adapter.twitter != null) {
                try {
                    adapter.twitter?.destroyStatus(status.id)
                } catch (e: TwitterException) {
                    null
                }
            } else {
                null
            }
        }

    }
}
