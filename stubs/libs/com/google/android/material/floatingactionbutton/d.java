// Stand-in for Material Components' FloatingActionButton implementation (obfuscated
// floatingactionbutton.d; the real class is package-private): view = the button, rotation = its
// last seen rotation, updateFromViewRotation() = redraw after a rotation change.
package com.google.android.material.floatingactionbutton;

import android.view.View;

public class d {
    public final View view;
    public float rotation;

    public d(View view) {
        this.view = view;
        this.rotation = view.getRotation();
    }

    public void updateFromViewRotation() {
        view.invalidate();
    }
}
