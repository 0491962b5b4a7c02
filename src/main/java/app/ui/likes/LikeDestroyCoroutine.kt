package app.ui.likes

import com.zenvidex.tweetdeleter.zenvidex.ui.likes.LikesFragment
import twitter4j.TwitterException

/**
 * Returns null if twitter is unset or the API call fails, and Unit if reading statuses[i]
 * throws.
 */
fun deleteLike(fragment: LikesFragment, i: Int): Any? {
    var destroyStatus: Any? = null
    val twitter = LikesFragment.twitter
    if (twitter != null) {
        try {
            val id = fragment.statuses[i].id

            try {
                destroyStatus = twitter.destroyFavorite(id)
            } catch (e: TwitterException) {
            }

        } catch (ignore: Exception) {
            return Unit
        }
    }
    return destroyStatus
}
