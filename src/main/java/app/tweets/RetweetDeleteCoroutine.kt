package app.tweets

import android.util.Log
import android.widget.Toast
import twitter4j.Status
import twitter4j.TwitterException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RetweetDeleteCoroutine(private val adapter: RetweetsAdapter, private val holder: RetweetsAdapter.StatusViewHolder, private val status: Status) {

   suspend operator fun invoke() {
       // The API call runs on Dispatchers.IO. The Toast and notify calls after it run on the
       // caller's dispatcher.
       val destroyed = withContext(Dispatchers.IO)  {  RetweetDestroyCoroutine(adapter, status)()}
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

    class RetweetDestroyCoroutine(private val adapter: RetweetsAdapter, private val status: Status) {

        /**
         * Returns null when there is no client or when a TwitterException is thrown. Only a
         * non-null result counts as success.
         */
        suspend operator fun invoke(): Status? {
            return if (adapter.twitter != null) {
                try {
                    adapter.twitter.destroyStatus(status.id)
                } catch (e: TwitterException) {
                    null
                }
            } else {
                null
            }
        }

    }
}
