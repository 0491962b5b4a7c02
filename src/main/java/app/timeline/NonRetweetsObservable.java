/*
 * Fetches one page of up to 200 statuses from a user's timeline and emits only those that are not
 * retweets, as one list followed by completion. The call runs synchronously on the subscribing
 * thread, and disposing cannot stop it. A TwitterException is logged and forwarded as a new
 * exception holding only its message.
 */
package app.timeline;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class NonRetweetsObservable extends Observable<List<Status>> {
    public final int page;
    public final Twitter twitter;
    public final long userId;

    public NonRetweetsObservable(int page, Twitter twitter, long userId) {
        this.page = page;
        this.twitter = twitter;
        this.userId = userId;
    }

    @Override
    public void subscribeActual(Observer<? super List<Status>> observer) {
        observer.onSubscribe(Disposables.empty());
        try {
            Paging paging = new Paging(page, 200);
            List<Status> userTimeline = twitter.getUserTimeline(userId, paging);
            ArrayList<Status> list = new ArrayList<>();
            // Filtering happens after paging, so a page can yield fewer than 200 items, or an
            // empty list when every status on it is a retweet.
            for (Status tw : userTimeline) {
                if (!tw.isRetweet()) {
                    list.add(tw);
                }
            }
            observer.onNext(list);
            observer.onComplete();
            // Logs how many statuses were kept after filtering, once the observer has already been
            // notified.
            Log.d("able", String.valueOf(list.size()));
        } catch (TwitterException e) {
            Log.d("unable", e.getErrorMessage() != null ? e.getErrorMessage() : "unable to get statuses");
            observer.onError(new TwitterException(e.getMessage()));
        }
    }
}
