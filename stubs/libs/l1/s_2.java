// Stand-in for Google Play Billing's product-details query timeout (obfuscated l1.s): answers
// the listener with SERVICE_TIMEOUT and no details.
package l1;

public final class s_2 implements Runnable {
    private final ProductDetailsListener listener;

    public s_2(ProductDetailsListener listener, int id) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.i(new f_2(-3, "Timeout communicating with service."), null);
    }
}
