/*
 * Wraps a drawable with DrawableCompat and sets its tint list on the wrapper; callers must display
 * the returned wrapper, not the original.
 */
package com.obnelia.gp11_w.app.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawable helpers.
 */
public class DensityUtil {

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}
