// Stand-in for Material Components' FloatingActionButton implementation (obfuscated
// floatingactionbutton.d): w = the button, p = its last seen rotation, w() = redraw after a
// rotation change.
package com.google.android.material.floatingactionbutton;

import android.view.View;

public class d {
    public final View w;
    public float p;

    public d(View w) {
        this.w = w;
        this.p = w.getRotation();
    }

    public void w() {
        w.invalidate();
    }
}
