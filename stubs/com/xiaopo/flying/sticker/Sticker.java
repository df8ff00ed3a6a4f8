// Stand-in for the StickerView library's Sticker (com.xiaopo.flying.sticker), which no registry here
// serves: a picture placed on a StickerView at a position.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;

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
