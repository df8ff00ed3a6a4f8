// Stand-in for the coloring library, which no registry serves: PNG files in the app's private storage.
package com.infocombinat.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    private final Context context;
    private String directoryName = "images";
    private String fileName = "image.png";

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public void save(Bitmap bitmap) {
        try (FileOutputStream stream = new FileOutputStream(getFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            Log.e("ImageSaver", "cannot save " + fileName, e);
        }
    }

    /** Null when there is no such file. */
    public Bitmap load() {
        File file = getFile();
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private File getFile() {
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }
}
