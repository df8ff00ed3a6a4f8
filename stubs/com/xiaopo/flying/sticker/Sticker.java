// Stand-in for the StickerView library, which no registry serves: a picture at a position.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;

/**
 * Position only; the library keeps a Matrix.
 */
public abstract class Sticker {
    float left;
    float top;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    boolean contains(float x, float y) {
        return x >= left && x < left + getWidth() && y >= top && y < top + getHeight();
    }
}
