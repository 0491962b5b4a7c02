/*
 * Shows tweets as cards and narrows them with a text search. allStatuses is the full loaded set
 * and filteredStatuses is what the RecyclerView draws. The init block makes them one list.
 * TweetsFilter then replaces filteredStatuses with a fresh list for a non-empty query, or with
 * allStatuses again for an empty one. Each card binds the author, avatar, text, first media image
 * and counts from the status itself. Name, text, image and delete clicks go to listener objects
 * that receive this adapter, which gives them its lists, context and twitter client.
 */
package app.tweets

import android.content.Context
import android.util.Log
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

class StatusAdapter(val context: Context?, val allStatuses: ArrayList<Status>, var filteredStatuses: ArrayList<Status>, val twitter: Twitter?) : RecyclerView.Adapter<StatusAdapter.StatusViewHolder>(),
    Filterable {

    init {
        // Both names now point at one ArrayList, and the list given as filteredStatuses is
        // discarded. Removing a status through either property therefore removes it from what is
        // drawn and from the full set at once, while no search is active.
        filteredStatuses = allStatuses
    }

    override fun getItemCount(): Int {
        return filteredStatuses!!.size
    }

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        // The position indexes the shown list, so after a search position 0 is the first match,
        // not the first loaded tweet.
        val status = filteredStatuses!![position]
        val user = status.user
        if (holder.nameView != null) {
            holder.nameView!!.text = user.name
        }
        if (holder.screenNameView != null) {
            holder.screenNameView!!.text = "@" + user.screenName
        }
        // Unlike the media request below, this avatar request is not wrapped in a try, so an
        // exception here stops the rest of the bind for this row.
        val avatarRequest = Picasso.get().load(user.profileImageURLHttps)
        avatarRequest.placeholder(R.drawable.avatar)
        avatarRequest.transform(CircleTransform())
        avatarRequest.into(holder.thumbnailView, null)

        if (holder.nameView != null) {
            holder.nameView!!.setOnClickListener(ProfileClickListener(this, user, 2))
        }

        // The text branch must set VISIBLE as well as GONE, because a recycled holder may still
        // carry the GONE from an earlier row with no text.
        if(status.text != null){
            if (holder.tweetTextView != null) {
                holder.tweetTextView!!.text = status.text
                holder.tweetTextView!!.visibility = View.VISIBLE
            }
            if (holder.tweetTextView != null) {
                holder.tweetTextView!!.setOnClickListener(StatusClickListener(this, user, status, 2))
            }
        }else{
            if (holder.tweetTextView != null) {
                holder.tweetTextView!!.visibility = View.GONE
            }
        }

        // The media request is guarded so a failure while loading the image still leaves the
        // counts and the delete button bound.
        if (status.mediaEntities.isNotEmpty()) {
            try {
                // 400x300, center-cropped around the middle
                val mediaRequest = Picasso.get().load(status.mediaEntities[0]!!.mediaURLHttps)
                // Only the first media entity is used. For example, a 300x600 image is scaled by
                // max(400/300, 300/600) = 1.333 to 400x800, and then 250 px are cut from the top
                // and the bottom.
                mediaRequest.resize(400, 300)
                mediaRequest.centerCrop(Gravity.CENTER)
                mediaRequest.into(holder.imageEntityView, null)
            } catch (e: Exception) {
            }

            if (holder.imageEntityView != null) holder.imageEntityView!!.visibility = View.VISIBLE

        } else {
            if (holder.imageEntityView != null) holder.imageEntityView!!.visibility = View.GONE
        }
        // The listener is attached whether or not the image is visible, and a GONE view receives
        // no clicks.
        if (holder.imageEntityView != null) holder.imageEntityView!!.setOnClickListener(MediaClickListener(status, this, holder, 1))

        if (holder.retweetCountView != null) {
            holder.retweetCountView!!.text =
                TweetHelper.formatCount(status.retweetCount)
        }

        if (holder.favoriteCountView != null) {
            holder.favoriteCountView!!.text =
                TweetHelper.formatCount(status.favoriteCount)
        }

        if(holder.deleteButton != null){
            // The delete listener gets this holder and the row's status, so it acts on exactly the
            // card that was tapped.
            holder.deleteButton!!.setOnClickListener(StatusClickListener(this, holder, status, 3))

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val inflater = LayoutInflater.from(context)
        return StatusViewHolder(inflater, parent)
    }

    override fun getFilter(): Filter {
        return TweetsFilter()
    }

    inner class TweetsFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes the text "null" through Kotlin's toString, so it filters
            // for that word rather than returning every status.
            val filter = constraint.toString()
            val shown: ArrayList<Status>
            if (filter.isEmpty()) {
                // An empty query hands back allStatuses itself, not a copy, so clearing the search
                // makes both properties alias one list again.
                shown = allStatuses

            } else {
                val tempList = ArrayList<Status>()
                // keep statuses whose text contains the query, ignoring case
                for (status in allStatuses) {
                    // Both sides are lowered with the default locale, so the match ignores case.
                    // For example, the query "NEWS" matches "Breaking news today".
                    if (status.text.toString().lowercase(Locale.getDefault())
                            .contains(filter.lowercase(Locale.getDefault()))
                    ) {
                        tempList.add(status)
                        Log.d("search_",status.text)
                    }
                }
                shown = tempList

                // Logs how many statuses matched the query.
                Log.d("vsearch_", tempList.size.toString())
            }
            // performFiltering runs on the Filter worker thread, so only publishResults, on the UI
            // thread, assigns the shown list.
            val filterResults = FilterResults()
            filterResults.values = shown
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Only the reference changes, and allStatuses keeps every loaded tweet, so the next
            // query filters the full set again. notifyDataSetChanged rebinds all visible rows.
            filteredStatuses = results.values as ArrayList<Status>
            notifyDataSetChanged()
        }
    }

    /**
     * The card layout is inflated with attachToRoot false, because RecyclerView adds the row to
     * parent itself. Each view lookup runs once per holder, not on every bind.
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
