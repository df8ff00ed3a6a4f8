// Stand-in for the StickerView library, which no registry serves: draws stickers over its children;
// a touch selects and drags one, whose top left handle deletes it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private static final float ICON_RADIUS = 20;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker handlingSticker;
    private boolean showIcons;
    private boolean locked;
    private boolean constrained;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Draws only a red delete circle at the selected sticker's top left; the library's default
     * icons also add zoom and flip handles.
     */
    public void configDefaultIcons() {
        showIcons = true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        sticker.left = (getWidth() - sticker.getWidth()) / 2f;
        sticker.top = (getHeight() - sticker.getHeight()) / 2f;
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (showIcons && handlingSticker != null) {
            paint.setColor(Color.RED);
            canvas.drawCircle(handlingSticker.left, handlingSticker.top, ICON_RADIUS, paint);
        }
    }

    /**
     * Only one-finger dragging here; the library also scales and rotates stickers by pinch or the
     * zoom handle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (showIcons && handlingSticker != null
                        && Math.hypot(x - handlingSticker.left, y - handlingSticker.top) <= ICON_RADIUS) {
                    stickers.remove(handlingSticker);
                    handlingSticker = null;
                } else {
                    handlingSticker = null;
                    for (Sticker sticker : stickers) {
                        if (sticker.contains(x, y)) {
                            handlingSticker = sticker;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker != null) {
                    moveSticker(handlingSticker, x - lastX, y - lastY);
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void moveSticker(Sticker sticker, float dx, float dy) {
        sticker.left += dx;
        sticker.top += dy;
        if (constrained) {
            sticker.left = Math.max(0, Math.min(sticker.left, getWidth() - sticker.getWidth()));
            sticker.top = Math.max(0, Math.min(sticker.top, getHeight() - sticker.getHeight()));
        }
    }

    /** The view without the handles. */
    public Bitmap createBitmap() {
        Sticker selected = handlingSticker;
        handlingSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        handlingSticker = selected;
        return bitmap;
    }
}
