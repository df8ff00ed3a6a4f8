/*
 * Decodes an image from the app's assets into a Bitmap, giving null when the asset can't be
 * opened.
 */
package com.garmetra.coloringbookshaunthesheep.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Common {

    /** Returns null when there is no asset at that path. */
    public static Bitmap loadBitmapImageFromAsset(Context context, String path) {
        try (InputStream stream = context.getAssets().open(path)) {
            // The try-with-resources closes the stream once decoding ends; BitmapFactory also
            // gives null for data it can't decode.
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }
}
