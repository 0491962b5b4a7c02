/*
 * Shows retweets as cards and narrows them with a text search. allStatuses holds every loaded
 * retweet and filteredStatuses holds what the RecyclerView draws. RetweetsFilter builds the shown
 * list on a worker thread, and publishResults swaps it in on the UI thread. Each card takes its
 * author and text from retweetedStatus but its media and counts from the outer status. Name, text,
 * image and delete clicks go to listener objects that receive this adapter, so they can reach its
 * lists, context and twitter client.
 */
package app.tweets

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.ProfileClickListener
import app.timeline.CircleTransform
import app.timeline.TweetHelper
import com.zenvidex.tweetdeleter.zenvidex.R
import com.squareup.picasso.Picasso
import java.util.Locale
import twitter4j.Status
import twitter4j.Twitter

class RetweetsAdapter(val context: Context?, var allStatuses: ArrayList<Status>, var filteredStatuses: ArrayList<Status>, val twitter: Twitter?) : RecyclerView.Adapter<RetweetsAdapter.StatusViewHolder>(),
    Filterable {

    init {
        // After this line both properties name the same ArrayList object, so the list passed in as
        // filteredStatuses is dropped. A remove through either name takes the status out of both,
        // until publishResults points filteredStatuses at a separate list.
        filteredStatuses = allStatuses
    }

    override fun getItemCount(): Int {
        return filteredStatuses!!.size
    }

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        // The position indexes the shown list, not allStatuses. Each status here is expected to be
        // a retweet: a status whose retweetedStatus is null would throw when its user is read.
        val status = filteredStatuses!![position]
        val retweetedStatus = status.retweetedStatus
        val user = retweetedStatus.user

        try {
            // Loads the avatar with a placeholder drawable and a circular transform. Any exception
            // while building the request is swallowed, so the rest of the row still binds.
            val avatarRequest = Picasso.get().load(user.profileImageURLHttps)
            avatarRequest.placeholder(R.drawable.avatar)
            avatarRequest.transform(CircleTransform())
            avatarRequest.into(holder.thumbnailView, null)
        } catch (e: Exception) {
        }
        // Every view is nullable because findViewById returns null when status_card has no view
        // with that id, so each access is guarded.
        if (holder.nameView != null) {
            holder.nameView!!.text = user.name
        }
        if (holder.screenNameView != null) {
            holder.screenNameView!!.text = "@" + user.screenName
        }
        if (holder.nameView != null) holder.nameView!!.setOnClickListener(ProfileClickListener(this, user, 3))

        // Holders are recycled, so the VISIBLE set here is needed to undo a GONE left by an
        // earlier row that had no text.
        if(retweetedStatus.text != null){
            if (holder.tweetTextView != null) {
                holder.tweetTextView!!.text = retweetedStatus.text
                holder.tweetTextView!!.visibility = View.VISIBLE
            }
            if (holder.tweetTextView != null) {
                holder.tweetTextView!!.setOnClickListener(StatusClickListener(this, user, retweetedStatus, 4))
            }
        }else{
            if (holder.tweetTextView != null) {
                holder.tweetTextView!!.visibility = View.GONE
            }
        }

        if (status.mediaEntities.isNotEmpty()) {
            // 400x300, center-cropped around the middle
            val mediaRequest = Picasso.get().load(status.mediaEntities[0]!!.mediaURLHttps)
            // Only the first media entity is shown. For example, an 800x400 image is scaled by
            // max(400/800, 300/400) = 0.75 to 600x300, and then 100 px are cut from each side.
            mediaRequest.resize(400, 300)
            mediaRequest.centerCrop(Gravity.CENTER)
            mediaRequest.into(holder.imageEntityView, null)
            if (holder.imageEntityView != null) holder.imageEntityView!!.visibility = View.VISIBLE
        } else {
            if (holder.imageEntityView != null) holder.imageEntityView!!.visibility = View.GONE
        }

        // The listener is attached even when the image is GONE, and a GONE view gets no touches.
        if (holder.imageEntityView != null) holder.imageEntityView!!.setOnClickListener(MediaClickListener(status, this, holder, 2))

        if (holder.retweetCountView != null) {
            holder.retweetCountView!!.text =
                TweetHelper.formatCount(status.retweetCount)
        }
        if (holder.favoriteCountView != null) {
            holder.favoriteCountView!!.text =
                TweetHelper.formatCount(status.favoriteCount)
        }

        if(holder.deleteButton != null){
            // The listener gets the holder and the outer status, that is the retweet itself rather
            // than retweetedStatus.
            holder.deleteButton!!.setOnClickListener(StatusClickListener(this, holder, status, 5))

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val inflater = LayoutInflater.from(context)
        return StatusViewHolder(inflater, parent)
    }

    override fun getFilter(): Filter {
        return RetweetsFilter()
    }

    inner class RetweetsFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Kotlin's toString on a null constraint gives the text "null", so a null constraint
            // searches for that word instead of showing everything.
            val filter = constraint.toString()
            val shown: ArrayList<Status>
            if (filter.isEmpty()) {
                // An empty query returns allStatuses itself, so after a search is cleared both
                // properties refer to one list again.
                shown = allStatuses

            } else {
                val tempList = ArrayList<Status>()
                // keep statuses whose text contains the query, ignoring case
                for (status in allStatuses) {
                    // Matches the outer status's text, not the retweetedStatus text shown on the
                    // card. For example, the query "Cat" and the text "My cat" both lower to a
                    // string containing "cat", so that status is kept.
                    if (status.text.toString().lowercase(Locale.getDefault())
                            .contains(filter.lowercase(Locale.getDefault()))
                    ) {
                        tempList.add(status)
                    }
                }
                shown = tempList

            }
            val filterResults = FilterResults()
            filterResults.values = shown
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Swaps only the reference to the shown list and redraws every row. allStatuses is
            // untouched, so each later search still starts from the full set.
            filteredStatuses = results.values as ArrayList<Status>
            notifyDataSetChanged()
        }
    }

    /**
     * Inflates status_card without attaching it to parent, because RecyclerView attaches rows
     * itself. The child views are looked up once here and reused on every bind.
     */
    inner class StatusViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.status_card, parent, false)) {
        private val INITIAL_TYPE = 0
        val thumbnailView: ImageView?
        val nameView: TextView?
        val screenNameView: TextView?
        val tweetTextView: TextView?
        val imageEntityView: ImageView?
        val retweetCountView: TextView?
        val favoriteCountView: TextView?
        val deleteButton: Button?


        init {
            thumbnailView = itemView.findViewById(R.id.thumbnail)
            nameView = itemView.findViewById(R.id.username)
            screenNameView = itemView.findViewById(R.id.name)
            tweetTextView = itemView.findViewById(R.id.tweet_text)
            imageEntityView = itemView.findViewById(R.id.image_entity)
            retweetCountView = itemView.findViewById(R.id.retweet_count)
            favoriteCountView = itemView.findViewById(R.id.fav_count)
            deleteButton = itemView.findViewById(R.id.delete)

        }

    }
}
