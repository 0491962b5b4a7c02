// Stand-in for Google Play Billing's purchases query params (obfuscated l1.a): a = product type.
package l1;

public final class a_2 {
    public String a;
}
