// Stand-in for Google Play Billing's coroutine purchases callback (obfuscated l1.c): a(result,
// purchases) completes the deferred with an h_2; later calls are ignored.
package l1;

import java.util.List;
import kotlinx.coroutines.CompletableDeferred;

public final class c_2 {
    private final CompletableDeferred<h_2> deferred;

    public c_2(CompletableDeferred<h_2> deferred) {
        this.deferred = deferred;
    }

    public void a(f_2 result, List<Object> purchases) {
        deferred.complete(new h_2(result, purchases));
    }
}
