package app.ui.retweets

import com.zenvidex.tweetdeleter.zenvidex.ui.retweets.RetweetsFragment
import twitter4j.TwitterException

/**
 * Returns null if tweetsResources is unset or destroyStatus throws TwitterException, and Unit if
 * reading statuses[i] throws, which removeRetweet counts as deleted.
 */
fun deleteRetweet(fragment: RetweetsFragment, i: Int): Any? {
                var destroyStatus: Any? = null
                val tweetsResources = RetweetsFragment.twitter
                if (tweetsResources != null) {
                    try {
                        val id = fragment.statuses[i].id

                        try {
                            destroyStatus = tweetsResources.destroyStatus(id)
                        } catch (e: TwitterException) {
                        }

                    } catch (ignore: Exception) {
                        return Unit
                    }
                }
                return destroyStatus
            }
