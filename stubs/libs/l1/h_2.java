// Stand-in for Google Play Billing's purchases query result (obfuscated l1.h):
// a = billing result, b = purchases (null when the query failed).
package l1;

import java.util.List;

public final class h_2 {
    public final f_2 a;
    public final List<Object> b;

    public h_2(f_2 a, List<Object> b) {
        this.a = a;
        this.b = b;
    }
}
