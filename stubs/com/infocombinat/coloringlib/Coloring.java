// Stand-in for the coloring library, which no registry serves: the page, the current colour, the
// dropper and glitter switches, the colours used last and the flood fill.
package com.infocombinat.coloringlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayDeque;
import java.util.LinkedList;

public class Coloring {
    Bitmap bitmap;
    int color;
    boolean dropper;
    boolean glitter;
    final LinkedList<Integer> history = new LinkedList<>();

    /**
     * Fills the region around (x, y) that outline pixels, no lighter than blackBound in each
     * channel, close in. False when (x, y) is outline.
     */
    boolean fill(int x, int y, int blackBound, boolean withGlitter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (isOutline(pixels[y * width + x], blackBound)) {
            return false;
        }
        boolean[] filled = new boolean[pixels.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y * width + x);
        while (!queue.isEmpty()) {
            int p = queue.poll();
            if (filled[p] || isOutline(pixels[p], blackBound)) {
                continue;
            }
            filled[p] = true;
            int px = p % width;
            int py = p / width;
            pixels[p] = withGlitter && (px * 7 + py * 13) % 17 == 0 ? Color.WHITE : color;
            if (px > 0) queue.add(p - 1);
            if (px < width - 1) queue.add(p + 1);
            if (py > 0) queue.add(p - width);
            if (py < height - 1) queue.add(p + width);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    void use(int histNum) {
        history.remove((Integer) color);
        history.addFirst(color);
        while (history.size() > histNum) {
            history.removeLast();
        }
    }

    private static boolean isOutline(int pixel, int bound) {
        return Color.red(pixel) <= Color.red(bound) && Color.green(pixel) <= Color.green(bound)
                && Color.blue(pixel) <= Color.blue(bound);
    }
}
