// Stand-in for Google Play Billing's BillingClientStateListener (obfuscated l1.d):
// a(result) = setup finished, b() = service disconnected.
package l1;

public interface d {
    void a(f_2 billingResult);

    void b();
}
