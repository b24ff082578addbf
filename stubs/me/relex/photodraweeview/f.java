// Stand-in for PhotoDraweeView's OnViewTapListener (obfuscated me.relex.photodraweeview.f).
package me.relex.photodraweeview;

import android.view.View;

/**
 * Told of a single tap on the view, with the tap point.
 */
public interface f {
    /** onViewTap */
    void a(View view, float x, float y);
}
