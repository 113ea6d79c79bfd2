/*
 * Holds three integers given in the order height, width, depth, set once and exposed only through
 * getters.
 */
package com.obmetra.android.member;

public class Triple {

    private int height;
    private int width;
    private int depth;

    public Triple(int height, int width, int depth) {
        this.height = height;
        this.width = width;
        this.depth = depth;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public int getWidth() {
        return width;
    }
}
