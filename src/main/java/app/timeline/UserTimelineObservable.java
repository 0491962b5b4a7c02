/*
 * Makes two synchronous Twitter calls on the subscribing thread: a user lookup first, then the
 * requested timeline page. It emits that page unfiltered, as a single list, and then completes. A
 * TwitterException from either call is logged and forwarded as a new TwitterException with the
 * same message.
 */
package app.timeline;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

/**
 * Loads one page of a user's timeline, 200 statuses per page.
 */
public class UserTimelineObservable extends Observable<List<Status>> {
    public final Twitter twitter;
    public final long userId;
    public final int page;

    public UserTimelineObservable(Twitter twitter, long userId, int page) {
        this.twitter = twitter;
        this.userId = userId;
        this.page = page;
    }

    @Override
    public void subscribeActual(Observer<? super List<Status>> observer) {
        observer.onSubscribe(Disposables.empty());
        try {
            // This lookup must succeed before the timeline is requested. If it throws, the
            // timeline call is skipped and the observer receives onError.
            User user = twitter.showUser(userId);
            int totalPages = user.getStatusesCount() / 200;
            Paging paging = new Paging(page, 200);
            ResponseList<Status> userTimeline = twitter.getUserTimeline(userId, paging);
            // Copies the response into a plain ArrayList before emitting it.
            List<Status> list = new ArrayList<>(userTimeline);
            observer.onNext(list);
            observer.onComplete();
            // Logs the number of statuses emitted, after completion has been signalled.
            Log.d("able", String.valueOf(list.size()));
        } catch (TwitterException e) {
            Log.d("unable", e.getErrorMessage() != null ? e.getErrorMessage() : "unable to get statuses");
            observer.onError(new TwitterException(e.getMessage()));
        }
    }
}
