/*
 * Handles the write-storage permission and picks where a saved picture goes. The permission check
 * asks for the permission itself when it is missing, and the caller learns the result later in
 * onRequestPermissionsResult, where it is expected to record it with setPermissionWriteGranted.
 * getNewFile then names a file in a folder under the public Pictures directory.
 */
package com.garmetra.coloringbookshaunthesheep.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

public class FileUtil {
    /**
     * The same code has to be matched in the activity's onRequestPermissionsResult to recognise
     * this request.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 456;

    /** Saving goes ahead only while this is true. */
    private static boolean permissionWriteGranted = false;

    public static boolean isPermissionWriteGranted() {
        return permissionWriteGranted;
    }

    public static void setPermissionWriteGranted(boolean permissionWriteGranted) {
        FileUtil.permissionWriteGranted = permissionWriteGranted;
    }

    /** When the permission is not held, it is requested with code 456 and false comes back. */
    public static boolean checkPermissionWRITE_EXTERNAL_STORAGE(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous; the false returned here means "not yet", not "denied".
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        return false;
    }

    /** A new file in the folder folderName under Pictures; null when the folder can't be made. */
    public static File getNewFile(Context context, String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        // Stops only when the folder is missing and can't be created; an existing folder is
        // reused.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        // The file is only named here, not created. Example: if coloring_123.jpg and
        // coloring_123_1.jpg exist, the loop goes on to coloring_123_2.jpg and returns that.
        String name = "coloring_" + System.currentTimeMillis();
        File file = new File(folder, name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + ".jpg");
        }
        return file;
    }
}
