/*
 * Interpolates between two Float values with the platform FloatEvaluator, then snaps any result
 * below 0.1 to zero; the constructor ignores its argument.
 */
package app.renvanex;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

public class ClampedFloatEvaluator implements TypeEvaluator {
    public FloatEvaluator floatEvaluator = new FloatEvaluator();

    public ClampedFloatEvaluator(com.google.android.material.floatingactionbutton.d fab) {}

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Float result = floatEvaluator.evaluate(fraction, (Float) startValue, (Float) endValue);
        // Negative results are also below 0.1, so they become 0 as well; for example 0.05 gives 0
        // and 0.4 stays 0.4.
        return result < .1f ? 0f : result;
    }
}
