/*
 * RecyclerView adapter that shows twitter4j statuses as status_card rows and narrows them with a
 * text filter. The adapter holds two lists: list keeps every status, while filteredList is what
 * the row count and binding read. The filter builds a new subset from list off the main thread,
 * and publishResults swaps it into filteredList and redraws every row. Each bind loads images with
 * Picasso and attaches profile, status, media and delete click listeners to the holder's views.
 */
package app.tweets

import android.content.Context
import android.util.Log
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
import twitter4j.Status
import twitter4j.Twitter

class TweetsAdapter(
    val context: Context,
    val list: ArrayList<Status>,
    filteredList: ArrayList<Status>,
    val twitter: Twitter
) : RecyclerView.Adapter<TweetsAdapter.StatusViewHolder>(), Filterable {

    /**
     * The constructor's filteredList argument is replaced at once, so both fields start as the
     * same ArrayList object.
     */
    var filteredList: ArrayList<Status> = filteredList
    init { this.filteredList = list }


    override fun getItemCount(): Int {
        // Counts the filtered statuses only, so the positions given to onBindViewHolder index
        // filteredList, not list.
        return filteredList.size
    }

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {

        val status = filteredList[position]
        val user = status.user

        // Exceptions from starting the avatar load are caught and ignored, so the text fields
        // still bind.
        try {
            Picasso.get().load(user.profileImageURLHttps)
                    .placeholder(R.drawable.avatar)
                    .transform(CircleTransform())
                    .into(holder.thumbnail, null)
            Log.d("llll", user.profileImageURL)
        } catch (e: Exception) { }


        holder.usernameView?.text = user.name

        // The handle gets an @ prefix, e.g. screenName bob shows as @bob, while usernameView shows
        // the display name.
        holder.nameView?.text = "@" + user.screenName

        // Listeners are set again on every bind, so a recycled holder drops the listeners from its
        // previous status.
        holder.usernameView?.setOnClickListener(ProfileClickListener(this, user, 4))

        // Visibility is set in both branches because a recycled holder may carry the state from an
        // earlier row.
        if (status.text != null) {
            holder.tweetTextView?.text = status.text
            holder.tweetTextView?.visibility = View.VISIBLE
            holder.tweetTextView?.setOnClickListener(StatusClickListener(this, user, status, 6))
        } else
            holder.tweetTextView?.visibility = View.GONE

        // Only the first media entity is previewed; the view is shown only if starting the load
        // did not throw.
        if (status.mediaEntities.isNotEmpty()) {
            try {
                val request = Picasso.get().load(status.mediaEntities[0].mediaURLHttps)
                // scale the preview image to 400 x 300
                request.resize(400, 300)
                request.into(holder.imageEntityView, null)
                holder.imageEntityView?.visibility = View.VISIBLE
            } catch (e: Exception) { }
        } else
            holder.imageEntityView?.visibility = View.GONE

        holder.imageEntityView?.setOnClickListener(MediaClickListener(status, this, holder, 3))


        holder.retweetCountView?.text = TweetHelper.formatCount(status.retweetCount)
        holder.favCountView?.text = TweetHelper.formatCount(status.favoriteCount)

        // Unlike the text listener, the delete listener receives the holder rather than the user.
        holder.deleteButton?.setOnClickListener(StatusClickListener(this, holder, status, 7))

    }

    /**
     * viewType is ignored; every row inflates the same card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val inflater = LayoutInflater.from(this.context)
        return StatusViewHolder(inflater, parent)
    }

    class StatusViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.status_card, parent, false)) {
        companion object { const val INITIAL_TYPE = 0 }
        /**
         * Views missing from the layout stay null, and the safe calls in onBindViewHolder skip
         * them.
         */
        var thumbnail: ImageView? = itemView.findViewById(R.id.thumbnail)
        var usernameView: TextView? = itemView.findViewById(R.id.username)
        var nameView: TextView? = itemView.findViewById(R.id.name)
        var tweetTextView: TextView? = itemView.findViewById(R.id.tweet_text)
        var imageEntityView: ImageView? = itemView.findViewById(R.id.image_entity)

        var retweetCountView: TextView? = itemView.findViewById(R.id.retweet_count)
        var favCountView: TextView? = itemView.findViewById(R.id.fav_count)

        var deleteButton: Button? = itemView.findViewById(R.id.delete)

    }

    override fun getFilter(): Filter {
        return object: Filter() {
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                // For a null constraint, toString gives the text "null", so input is not empty and
                // only statuses containing "null" match.
                val input = constraint.toString()
                // Empty input returns list itself, not a copy, so the full list is shown again.
                val shown = if (input.isEmpty()) list else {
                    list.filterTo(ArrayList<Status>()) {
                        // Case-insensitive substring match, e.g. input "Cat" matches "my cat"; a
                        // null text is compared as "null".
                        it.text.toString().toLowerCase().contains(input.toLowerCase())
                    }
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = shown
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {
                // Replaces the list that getItemCount and onBindViewHolder read; the result is
                // always an ArrayList from performFiltering.
                this@TweetsAdapter.filteredList = results.values as ArrayList<Status>
                this@TweetsAdapter.notifyDataSetChanged()
            }
        }
    }

}
