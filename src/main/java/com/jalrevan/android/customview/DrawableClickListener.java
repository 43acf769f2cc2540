/*
 * Callback interface that receives which of four positions, top, bottom, left or right, was
 * clicked.
 */
package com.jalrevan.android.customview;

public interface DrawableClickListener {
    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
    public void onClick(DrawablePosition target);
}
