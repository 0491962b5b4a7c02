// Stand-in for Google Play Billing's internal logger (obfuscated f2.i): f = warning.
package f2;

import android.util.Log;

public final class i_2 {
    private i_2() {
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
