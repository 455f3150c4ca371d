package com.sy.pet.widget;

/**
 * A screen point with int getters, which android.graphics.Point lacks.
 */
public class Point extends android.graphics.Point {

    public Point(int x, int y) {
        super(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
