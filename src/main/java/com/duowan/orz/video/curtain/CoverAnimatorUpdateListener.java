/*
 * Copies three animated float values, "scaleX", "scaleY" and "translationY", from a ValueAnimator
 * onto one target view on every frame, so a single animator can scale and shift the view together.
 */
package com.duowan.orz.video.curtain;

import android.animation.ValueAnimator;
import android.view.View;

public class CoverAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private View target;

    public CoverAnimatorUpdateListener(View view) {
        this.target = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each name must be a float property of the animator, for example one built with
        // PropertyValuesHolder.ofFloat. An unknown name returns null, and the unboxing cast then
        // throws a NullPointerException.
        float scaleX = (float) animation.getAnimatedValue("scaleX");
        float scaleY = (float) animation.getAnimatedValue("scaleY");
        float translationY = (float) animation.getAnimatedValue("translationY");
        target.setScaleX(scaleX);
        target.setScaleY(scaleY);
        target.setTranslationY(translationY);
    }
}
