// Stand-in for Google Play Billing's table of BillingResult constants (obfuscated l1.u):
// k = service disconnected, f = developer error.
package l1;

public final class u_2 {
    public static final f_2 k = new f_2(-1, "Service disconnected.");
    public static final f_2 f = new f_2(5, "Developer error.");

    private u_2() {
    }
}
