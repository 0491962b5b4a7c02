/*
 * Shows a list of tweet statuses in a RecyclerView and narrows it with a text search. The adapter
 * keeps two lists: statuses is the full set that every search runs over, and filteredStatuses is
 * the set that is counted and bound. TweetFilter builds a case-insensitive substring match over
 * the full set, then swaps the shown list and redraws every row. Binding a card fills it from the
 * retweeted status when there is one, and wires click listeners for the profile name, tweet text,
 * media and delete button.
 */
package app.tweets

import android.content.Context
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
import java.util.ArrayList
import java.util.Locale

class FilterAdapter(val context: Context?, var statuses: ArrayList<Status>, var filteredStatuses: ArrayList<Status>, val twitter: Twitter?) : RecyclerView.Adapter<FilterAdapter.StatusViewHolder>(), Filterable {
    /**
     * Each call makes a new TweetFilter for this adapter, so all search state lives in the
     * adapter's two lists and none in the filter.
     */
    override fun getFilter(): Filter = TweetFilter(this)

    init {
        // The filteredStatuses argument is dropped, so both properties point to the same list
        // object until a search publishes; removing an item from one list also removes it from the
        // other.
        filteredStatuses = statuses
    }

    class TweetFilter(private val adapter: FilterAdapter) : Filter()
    {
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Only the shown list takes the result; the next filter searches the full set again.
            adapter.filteredStatuses = results.values as ArrayList<Status>
            adapter.notifyDataSetChanged()
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val searchString = constraint.toString()
            val list: ArrayList<Status> = when {
                // An empty search returns the full list object itself, not a copy, so after
                // publishing, the shown list and statuses are one list again.
                searchString.isEmpty() -> adapter.statuses
                else -> {
                    val resultList = ArrayList<Status>()
                    for (status in adapter.statuses) {
                        // Both sides are lowercased with Locale.ROOT, so case is ignored the same
                        // way on any device locale; for example, the search "Cat" keeps a status
                        // whose text is "my cat".
                        if (status.text.toString().lowercase(Locale.ROOT).contains(searchString.lowercase(Locale.ROOT))) {
                            resultList.add(status)
                        }
                    }

                    resultList
                }
            }

            // Android runs performFiltering on a worker thread, so the shown list is set only by
            // publishResults, on the main thread.
            val results = FilterResults()
            results.values = list
            return results
        }
    }

    override fun getItemCount(): Int {
        // Row positions index into filteredStatuses, so the row count must come from that same
        // list.
        return filteredStatuses.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val inflater = LayoutInflater.from(context)
        return StatusViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        val status = filteredStatuses[position]

        // check if the tweet contains a retweet
        val tweet: String
        val retweet = status.isRetweet
        val profileImage: String
        val username: String
        val screenName: String

        val stat: Status
        // For a retweet, the card shows the original author's name, avatar and text, and stat
        // points to the retweeted status, so text, counts and media come from it.
        if(retweet) {
            tweet = if (status.text != null) {
                status.retweetedStatus.text
            } else ""

            val retweetedStatusUser = status.retweetedStatus.user
            profileImage = retweetedStatusUser.profileImageURL
            username = retweetedStatusUser.name
            screenName = retweetedStatusUser.screenName
            stat = status.retweetedStatus
            holder.username?.setOnClickListener(ProfileClickListener(this, retweetedStatusUser, 1))
        } else {
            tweet = if (status.text != null) {
                status.text
            } else
                ""

            val userObj = status.user
            profileImage = userObj.profileImageURLHttps
            username = userObj.name
            screenName = userObj.screenName
            stat = status
            holder.username?.setOnClickListener(ProfileClickListener(this, userObj, 1))
        }

        // load the profile image as a circle, with a placeholder avatar
        try {
            // Any exception thrown while the image request is set up is caught, so a missing
            // avatar never stops the rest of the card from binding.
            val requestCreator = Picasso.get().load(profileImage)
            requestCreator.placeholder(R.drawable.avatar)
            requestCreator.transform(CircleTransform())
            requestCreator.into(holder.thumbnail, null)
        } catch (e: Exception) {
            // a failed image load is ignored
        }
        holder.username?.text = username
        holder.name?.text = "@$screenName"
        if (stat.text != null) {
            holder.tweetText?.text = tweet
            holder.tweetText?.visibility = View.VISIBLE
            holder.tweetText?.setOnClickListener(StatusClickListener(this, screenName, stat, 0))
        } else
            holder.tweetText?.visibility = View.GONE

        // load images if there is a media entity in the tweet
        val mediaEntities = stat.mediaEntities
        // Only the first media entity is shown, resized to 400 by 300. A recycled card that showed
        // an image is hidden again when this status has no media.
        if(mediaEntities.isNotEmpty()) {
            val entity = mediaEntities[0]
            val mediaUrl = entity?.mediaURLHttps
            val requestCreator = Picasso.get().load(mediaUrl)
            requestCreator.resize(400, 300)
            requestCreator.into(holder.imageEntity, null)
            holder.imageEntity?.visibility = View.VISIBLE
        } else
            holder.imageEntity?.visibility = View.GONE
        // The media and delete listeners get the outer status rather than stat, so for a retweet
        // they receive the retweet itself.
        holder.imageEntity?.setOnClickListener(MediaClickListener(status, this, holder, 0))
        holder.retweetCount?.text = TweetHelper.formatCount(stat.retweetCount)
        holder.favCount?.text =  TweetHelper.formatCount(stat.favoriteCount)

        // delete button
        holder.deleteButton?.setOnClickListener(StatusClickListener(this, holder, status, 1))
    }

    /**
     * Each view is looked up once, when the card layout is inflated; a field stays null if the
     * layout has no view with that id, and the safe calls in binding then skip it.
     */
    inner class StatusViewHolder (inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.status_card, parent, false)) {
        var thumbnail: ImageView? = null
        var username: TextView? = null
        var name: TextView? = null
        var tweetText: TextView? = null // text entity
        var imageEntity: ImageView? = null
        var retweetCount: TextView? = null
        var favCount: TextView? = null
        var deleteButton: Button? = null

        init {
            thumbnail = itemView.findViewById(R.id.thumbnail)
            username = itemView.findViewById(R.id.username)
            name = itemView.findViewById(R.id.name)
            tweetText = itemView.findViewById(R.id.tweet_text)
            imageEntity = itemView.findViewById(R.id.image_entity)
            retweetCount = itemView.findViewById(R.id.retweet_count)
            favCount = itemView.findViewById(R.id.fav_count)
            deleteButton = itemView.findViewById(R.id.delete)
        }
    }
}
