/*
 * Passes the width spec as both measure specs, so the height always equals the width, whatever
 * height the layout asks for.
 */
package com.alrovio.womensuits.customWoman;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view as tall as it is wide.
 */
public class SquareImageViewWoman extends AppCompatImageView {

    public SquareImageViewWoman(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
