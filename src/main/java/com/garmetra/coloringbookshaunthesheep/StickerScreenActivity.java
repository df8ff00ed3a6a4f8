/*
 * Lets the user decorate the colored picture with stickers, then save or share the result.
 * onCreate reads picI, builds a horizontal sticker list bound to the StickerView, and loads
 * bitmaps/img_<picI>.png as the background. Saving first goes through the write-permission check:
 * initRequestPermission or onRequestPermissionsResult opens the save/share dialog. That dialog
 * captures the StickerView as one bitmap, which both of its buttons then use. Saving writes a JPEG
 * to a folder from FileUtil, while sharing writes a PNG to the cache and sends it through a
 * FileProvider URI.
 */
package com.garmetra.coloringbookshaunthesheep;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetra.coloringbookshaunthesheep.adapter.StickerRVAdapter;
import com.garmetra.coloringbookshaunthesheep.util.FileUtil;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.infocombinat.coloringlib.ImageSaver;
import com.infocombinat.coloringlib.Sound;
import com.infocombinat.coloringlib.TouchImageView;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StickerScreenActivity extends AppCompatActivity {

    /**
     * Prefix for sticker asset paths; with the index appended it gives, for example,
     * stickers/s_12.
     */
    private static final String STICKERS_FOLDER = "stickers/s_";
    private static final int STICKERS_COUNT = 150;
    /**
     * Index of the picture being decorated, read from the picI extra. It is 0 when the key is
     * absent.
     */
    private int picI;
    /**
     * Bitmap captured when the dialog opens; the save and share listeners both read it.
     */
    private Bitmap snapshot;
    private StickerView stickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_screen);
        TouchImageView backPhotoView = findViewById(R.id.backPhotoView);
        stickerView = findViewById(R.id.sticker_view);

        // picI must be set before loadBitmap builds the file name, and stickerView must be found
        // before initRV hands it to the adapter.
        getPicID();
        initRV();
        initAds();
        backPhotoView.setImageBitmap(loadBitmap());
        initStickers();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void getPicID() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            picI = extras.getInt("picI");
        }
    }

    private ArrayList<String> addStickers() {
        ArrayList<String> stickersPath = new ArrayList<>();
        // Runs from 1 to STICKERS_COUNT + 5 inclusive, producing 155 paths, stickers/s_1 through
        // stickers/s_155.
        for (int i = 1; i <= STICKERS_COUNT + 5; i++) {
            stickersPath.add(STICKERS_FOLDER + i);
        }
        return stickersPath;
    }

    private void initStickers() {
        stickerView.configDefaultIcons();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    private void initRV() {
        RecyclerView recyclerView = findViewById(R.id.rvHorizontalList);
        // Shows stickers in one horizontal row with dividers between items. The adapter receives
        // stickerView along with the path list.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        StickerRVAdapter stickerAdapter = new StickerRVAdapter(addStickers(), stickerView);
        recyclerView.setAdapter(stickerAdapter);
    }

    public void backToStack(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        finish();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a new file from FileUtil, then asks the
     * media scanner to index it so gallery apps can see it. Failures show a toast rather than
     * throwing. The exception is a null bitmap, which throws IllegalArgumentException once a file
     * has been obtained.
     */
    private void saveImage(Bitmap bitmap) {
        if (FileUtil.isPermissionWriteGranted()) {
            File file = FileUtil.getNewFile(getApplicationContext(), getString(R.string.saveFolderName));
            if (file != null) {
                if (bitmap == null) {
                    throw new IllegalArgumentException("bmp should not be null");
                }
                try {
                    FileOutputStream stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    stream.flush();
                    stream.close();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Toast.makeText(this, "saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "the file is null", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.permission_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both outcomes record the result in FileUtil and open the dialog. When permission is
        // denied, a later save shows permission_message instead of writing.
        switch (requestCode) {
            //Permission was requested and received.
            case FileUtil.REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtil.setPermissionWriteGranted(true);
                    Log.i("FileUtil", "PermissionAllowed");
                    showDialog();
                } else {
                    FileUtil.setPermissionWriteGranted(false);
                    Log.i("FileUtil", "PermissionDenied");
                    showDialog();
                }
            }
            // The break sits after the case block's braces, yet it still ends the case, so it
            // cannot fall into default.
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private Bitmap loadBitmap() {
        ImageSaver saver = new ImageSaver(this);
        Bitmap bitmap = saver
                .setFileName("img_" + Integer.toString(picI) + ".png")
                .setDirectoryName("bitmaps")
                .load();
        if (bitmap != null) {
            // Makes a mutable ARGB_8888 copy, for example of img_3.png in the bitmaps directory
            // when picI is 3. A null result is returned as is, which leaves the background view
            // empty.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bitmap;
    }

    private void initAds() {
        if (MyApplication.getInstance().getShowAds()) {
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = MyApplication.getInstance().getAdRequest();
            adView.loadAd(adRequest);
        }
    }

    public void initRequestPermission(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        // When the check returns false, nothing opens here; the dialog then appears only from
        // onRequestPermissionsResult.
        if (FileUtil.checkPermissionWRITE_EXTERNAL_STORAGE(this)) {
            FileUtil.setPermissionWriteGranted(true);
            showDialog();
        }
    }

    public void showDialog() {
        final Dialog shareSaveDialog = new Dialog(this);
        shareSaveDialog.setCancelable(true);
        shareSaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareSaveDialog.setContentView(R.layout.dialog_share_save);
        shareSaveDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageButton saveButton = shareSaveDialog.findViewById(R.id.saveButton);
        ImageButton shareButton = shareSaveDialog.findViewById(R.id.shareButton);
        ImageView imageView = shareSaveDialog.findViewById(R.id.imageView);
        // The snapshot is taken once per dialog, so the preview is exactly what save and share
        // use.
        snapshot = stickerView.createBitmap();
        imageView.setImageBitmap(snapshot);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.playSound(Sound.SoundType.CLICK);
                saveImage(snapshot);

                shareSaveDialog.dismiss();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.playSound(Sound.SoundType.CLICK);
                share(snapshot);
                shareSaveDialog.dismiss();
            }
        });

        shareSaveDialog.show();
    }

    private void share(Bitmap bitmap) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("picI", Integer.toString(picI));
        // Logs the picture index to Flurry first. The share text is share_body, a space, then
        // market_url_details_prefix followed by the package name.
        FlurryAgent.logEvent("Coloring_Share_Click", articleParams);
        shareBitmap(bitmap, "ColoringPage",
                getString(R.string.share_body) + " "
                        +
                        getString(R.string.market_url_details_prefix) + getPackageName());
    }

    /**
     * Writes cache/images/<filename>.png, replacing any earlier file of that name, then wraps it
     * in a content URI for the chooser.
     */
    private void shareBitmap(Bitmap bitmap, String filename, String message) {
        try {
            File imagesFolder = new File(getCacheDir(), "images");
            imagesFolder.mkdirs();
            FileOutputStream stream = new FileOutputStream(imagesFolder + "/" + filename + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();

            File file = new File(imagesFolder, filename + ".png");
            // The authority is the package name plus .fileprovider and must match a provider
            // declared for this app. Otherwise getUriForFile throws IllegalArgumentException
            // rather than IOException.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            if (uri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The read grant lets the chosen app open the cache file through the URI. The MIME
                // type comes from the provider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, getContentResolver().getType(uri));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "not shared: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
