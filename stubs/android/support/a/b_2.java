// Stand-in for support-dynamic-animation's DynamicAnimation (obfuscated android.support.animation.b, named android.support.a.b_2 by callers).
package android.support.a;

import android.view.View;

/**
 * Base of an animation that moves one property of a view; holds the properties callers name.
 */
public abstract class b_2 {

    /** ViewProperty: a float property of a view. */
    public static abstract class c {
        public abstract float getValue(View view);

        public abstract void setValue(View view, float value);
    }

    /** SCALE_X */
    public static final c d = new c() {
        @Override
        public float getValue(View view) {
            return view.getScaleX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
        }
    };

    /** SCALE_Y */
    public static final c e = new c() {
        @Override
        public float getValue(View view) {
            return view.getScaleY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleY(value);
        }
    };
}
