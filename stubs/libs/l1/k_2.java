// Stand-in for Google Play Billing's purchases query timeout (obfuscated l1.k): answers the
// callback with SERVICE_TIMEOUT and no purchases.
package l1;

public final class k_2 implements Runnable {
    private final c_2 callback;

    public k_2(c_2 callback, int id) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(new f_2(-3, "Timeout communicating with service."), null);
    }
}
