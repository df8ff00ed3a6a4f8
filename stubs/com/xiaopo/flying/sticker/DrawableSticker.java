// Stand-in for the StickerView library, which no registry serves: a Drawable at its own size.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // Always intrinsic size; the library applies the sticker's matrix.
        drawable.setBounds((int) left, (int) top, (int) left + getWidth(), (int) top + getHeight());
        drawable.draw(canvas);
    }
}
