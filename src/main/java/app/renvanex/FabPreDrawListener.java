package app.renvanex;

import android.view.ViewTreeObserver;

public class FabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final com.google.android.material.floatingactionbutton.d fab;

    public FabPreDrawListener(com.google.android.material.floatingactionbutton.d fab) {
        this.fab = fab;
    }

    @Override
    public boolean onPreDraw() {
        com.google.android.material.floatingactionbutton.d fab = this.fab;
        // Reads the rotation on every pre-draw pass.
        float currentRotation = fab.w.getRotation();
        // fab.w() is called only when the rotation differs from the last stored value.
        if (fab.p != currentRotation) {
            fab.p = currentRotation;
            fab.w();
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
