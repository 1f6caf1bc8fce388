/*
 * Pair of floats for one point of a traced outline; only the constructor assigns them and no
 * setters exist, so a point never changes once built.
 */
package com.alrovio.womensuits.modelWoman;

/**
 * One traced point. It is built as new CropModel(x, y) from the touch, so getY() returns the first
 * argument and getX() the second; CropCuttingActivityWoman reads the axes the same way.
 */
public class CropModel {
    private float y;
    private float x;

    public CropModel(float y, float x) {
        this.y = y;
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public float getX() {
        return x;
    }
}
