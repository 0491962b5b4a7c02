package app.ui.retweets

import com.zenvidex.tweetdeleter.zenvidex.ui.retweets.RetweetsFragment
import twitter4j.TwitterException

/**
 * Returns null if twitter is unset or destroyStatus throws TwitterException, and Unit if
 * reading statuses[i] throws, which removeRetweet counts as deleted.
 */
fun deleteRetweet(fragment: RetweetsFragment, i: Int): Any? {
                var destroyStatus: Any? = null
                val twitter = RetweetsFragment.twitter
                if (twitter != null) {
                    try {
                        val id = fragment.statuses[i].id

                        try {
                            destroyStatus = twitter.destroyStatus(id)
                        } catch (e: TwitterException) {
                        }

                    } catch (ignore: Exception) {
                        return Unit
                    }
                }
                return destroyStatus
            }
