/*
 * Value holder whose three fields are set only in the constructor; getIcon returns whatever int
 * the caller passed, unchanged, and nothing here changes the selected flag later.
 */
package com.alrovio.womensuits.modelWoman;

/**
 * One drawer row: its icon, its name and whether it is the selected row.
 */
public class DataModel {
    private int icon;
    private String name;
    private boolean selected;

    public DataModel(int icon, String name, boolean selected) {
        this.icon = icon;
        this.name = name;
        this.selected = selected;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
