// Stand-in for Google Play Billing's BillingResult (obfuscated l1.f): a = response code
// (0 = OK), b = debug message.
package l1;

public final class f_2 {
    public final int a;
    public final String b;

    public f_2(int a, String b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + a + ", debugMessage=" + b + "}";
    }
}
