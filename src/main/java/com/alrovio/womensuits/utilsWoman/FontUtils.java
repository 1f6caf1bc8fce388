/*
 * Walks a view tree depth first and gives every TextView the same sans-serif-medium Typeface, so a
 * caller only needs to pass the root of a screen.
 */
package com.alrovio.womensuits.utilsWoman;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {
    private static final Typeface APP_TYPEFACE = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    /**
     * Gives every TextView at or below root the app's typeface.
     */
    public static void setFont(View root) {
        // Button and EditText extend TextView, so they are restyled here too.
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(APP_TYPEFACE);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i));
            }
        }
    }
}
