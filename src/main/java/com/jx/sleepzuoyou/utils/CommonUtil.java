/*
 * Tints the compound icons of a TextView in a single colour.
 */
package com.jx.sleepzuoyou.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.TextView;

/**
 * Small view helpers.
 */
public class CommonUtil {

    /** Tints the text view's compound drawables (its icons) with the colour. */
    public static void drawableTint(Context context, TextView textView, int color) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other users of the same resource; wrap makes the tint apply on older platform
                // versions too.
                drawables[i] = DrawableCompat.wrap(drawables[i].mutate());
                DrawableCompat.setTint(drawables[i], color);
            }
        }
        // The wrapped drawables replace the originals, so they have to be set back on the view;
        // null slots stay empty.
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
