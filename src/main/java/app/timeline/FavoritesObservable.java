/*
 * Emits one page of up to 200 statuses that a user has favorited, as a single list followed by
 * completion. The request runs synchronously on whatever thread subscribes. A TwitterException is
 * logged and forwarded as a new TwitterException that carries only the original message.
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

public class FavoritesObservable extends Observable<List<Status>> {
    public final int page;
    public final Twitter twitter;
    public final long userId;

    public FavoritesObservable(int page, Twitter twitter, long userId) {
        this.page = page;
        this.twitter = twitter;
        this.userId = userId;
    }

    @Override
    public void subscribeActual(Observer<? super List<Status>> observer) {
        // The disposable is empty, so disposing does not cancel the blocking request below.
        observer.onSubscribe(Disposables.empty());
        try {
            // The page number is passed straight to Paging, with 200 statuses requested per page.
            Paging paging = new Paging(page, 200);
            ResponseList<Status> favorites = twitter.getFavorites(userId, paging);
            observer.onNext(new ArrayList<>(favorites));
            observer.onComplete();
        } catch (TwitterException e) {
            Log.d("unable", e.getErrorMessage() != null ? e.getErrorMessage() : "unable to get statuses");
            observer.onError(new TwitterException(e.getMessage()));
        }
    }
}
