/*
 * Holds one category row. Its text and icon are fixed at construction and only the progress flag
 * can change, so the spinner can be switched on or off on the same object through
 * setVisibleProgress while the row's name and icon stay as they were.
 */
package com.alrovio.womensuits.modelWoman;

import android.graphics.drawable.Drawable;

/**
 * One sticker category row: its name, its icon and whether its download spinner shows.
 */
public class StickerItemParentModel {
    private String parentText;
    private Drawable parentIcon;
    private boolean visibleProgress;

    public StickerItemParentModel(String parentText, Drawable parentIcon, boolean visibleProgress) {
        this.parentText = parentText;
        this.parentIcon = parentIcon;
        this.visibleProgress = visibleProgress;
    }

    public String getParentText() {
        return parentText;
    }

    public Drawable getParentIcon() {
        return parentIcon;
    }

    public boolean getVisibleProgress() {
        return visibleProgress;
    }

    public void setVisibleProgress(boolean visibleProgress) {
        this.visibleProgress = visibleProgress;
    }
}
