// Stand-in for Google Play Billing's purchases query task (obfuscated l1.p), run by b_2.E on a
// background thread: answers the callback with OK and a copy of the client's purchases.
package l1;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class p_2 implements Callable<Void> {
    private final b_2 client;
    private final c_2 callback;

    public p_2(b_2 client, String productType, c_2 callback, int id) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public Void call() {
        callback.a(new f_2(0, ""), new ArrayList<>(client.purchases));
        return null;
    }
}
