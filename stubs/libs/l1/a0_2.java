// Stand-in for Google Play Billing's product-details query task (obfuscated l1.a0), run by b_2.E
// on a background thread: posts to the listener, on the client's Handler, OK and one details
// entry (the w_2 itself) for each requested product.
package l1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class a0_2 implements Callable<Void> {
    private final b_2 client;
    private final List<w_2> products;
    private final ProductDetailsListener listener;

    public a0_2(b_2 client, String productType, List<w_2> products, ProductDetailsListener listener) {
        this.client = client;
        this.products = new ArrayList<>(products);
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.y().post(() -> listener.i(new f_2(0, ""), products));
        return null;
    }
}
