/*
 * Before each draw pass, compares the view's current rotation with the rotation stored on fab,
 * saves the new value and calls fab.updateFromViewRotation() only when the two differ.
 */
package app.renvanex;

import android.view.ViewTreeObserver;

public class FabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final com.google.android.material.floatingactionbutton.d fab;

    public FabPreDrawListener(com.google.android.material.floatingactionbutton.d fab) {
        this.fab = fab;
    }

    @Override
    public boolean onPreDraw() {
        float currentRotation = fab.view.getRotation();
        // fab.updateFromViewRotation() is called only when the rotation differs from the last
        // stored value.
        if (fab.rotation != currentRotation) {
            fab.rotation = currentRotation;
            fab.updateFromViewRotation();
        }
        // Returning true lets the pending draw go ahead unchanged.
        return true;
    }
}
