// Stand-in for Google Play Billing's product-details response listener: i(result, details),
// details null when the query failed. Called on the main Looper.
package l1;

import java.util.List;

public interface ProductDetailsListener {
    void i(f_2 result, List<w_2> list);
}
