// Stand-in for Google Play Billing's BillingClient implementation (obfuscated l1.b): a client
// with no store behind it. startConnection makes it ready and answers OK on the main Looper;
// E runs queries on background threads with a timeout; purchases holds what it was given.
package l1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b_2 {
    public final List<Object> purchases = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ExecutorService executor;

    public b_2(Context context) {
    }

    public void startConnection(d listener) {
        handler.post(() -> {
            if (executor == null) {
                executor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "billing-client");
                    t.setDaemon(true);
                    return t;
                });
            }
            listener.a(new f_2(0, ""));
        });
    }

    /** Is ready. */
    public boolean x() {
        return executor != null;
    }

    /** The Handler that timeouts (and answers) are posted on. */
    public Handler y() {
        return handler;
    }

    /** The result to report when E could not run a task: E only refuses when not connected. */
    public f_2 C() {
        return u_2.k;
    }

    /**
     * Runs task on a background thread; if it has not finished within timeoutMs, cancels it and
     * runs onTimeout on timeoutHandler. Returns null when not connected.
     */
    public Future<?> E(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler timeoutHandler) {
        ExecutorService ex = executor;
        if (ex == null) return null;
        Future<?> future = ex.submit(task);
        timeoutHandler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMs);
        return future;
    }
}
