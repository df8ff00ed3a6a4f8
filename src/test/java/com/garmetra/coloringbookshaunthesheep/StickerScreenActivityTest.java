/*
 * Exercises the sticker screen: a blue page is saved as picture 4 before each start, stickers are
 * added from the list, dragged and deleted, and saving and sharing are checked through dialogs,
 * permission results, files, broadcasts and toasts. Permission results are delivered by hand with
 * request code 456 to play out both the granted and the denied path.
 */
package com.garmetra.coloringbookshaunthesheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmetra.coloringbookshaunthesheep.util.Common;
import com.infocombinat.coloringlib.ImageSaver;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StickerScreenActivityTest extends AppTest {
    private StickerScreenActivity activity;
    private StickerView stickerView;

    private void open() {
        // The screen shows the saved page img_4.png from the "bitmaps" folder as its background,
        // so writing it first lets blue pixels mark where no sticker lies.
        Bitmap page = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.BLUE);
        new ImageSaver(app()).setFileName("img_4.png").setDirectoryName("bitmaps").save(page);
        activity = start(StickerScreenActivity.class, new Intent(app(), StickerScreenActivity.class).putExtra("picI", 4));
        stickerView = activity.findViewById(R.id.sticker_view);
    }

    /**
     * Clicks a sticker item without scrolling, so only positions already laid out can be used.
     */
    private void addSticker(int position) {
        click(((RecyclerView) activity.findViewById(R.id.rvHorizontalList)).findViewHolderForAdapterPosition(position).itemView);
    }

    private static int stickerColour(int number) {
        // List position N shows asset s_(N + 1), so position 1 is matched with stickerColour(2);
        // pixel (32, 32) of the asset is the colour compared.
        return Common.loadBitmapImageFromAsset(app(), "stickers/s_" + number).getPixel(32, 32);
    }

    private Dialog saveDialog(boolean granted) {
        click(activity.findViewById(R.id.save));
        // 456 is FileUtil.REQUEST_WRITE_EXTERNAL_STORAGE; 0 and -1 are PackageManager's granted
        // and denied values.
        assertEquals(456, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(456, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{granted ? 0 : -1});
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void stickersAreAddedDraggedKeptInsideAndDeleted() {
        open();
        int w = stickerView.getWidth();
        int h = stickerView.getHeight();
        Bitmap back = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.backPhotoView)).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, back.getPixel(0, 0));
        assertEquals(155, ((RecyclerView) activity.findViewById(R.id.rvHorizontalList)).getAdapter().getItemCount());
        addSticker(0);
        assertTrue(clickPlayed());
        addSticker(1);
        // Both stickers are placed at the centre, and the later one, s_2, is drawn on top.
        assertEquals(stickerColour(2), stickerView.createBitmap().getPixel(w / 2, h / 2));

        // Dragging from the centre far past the bottom-right corner must move only the top sticker
        // and keep it inside the view: the centre shows s_1 again and s_2 sits just inside the
        // corner.
        touch(stickerView, w / 2f, h / 2f, w + 100, h + 100);
        Bitmap shown = stickerView.createBitmap();
        assertEquals(stickerColour(1), shown.getPixel(w / 2, h / 2));
        assertEquals(stickerColour(2), shown.getPixel(w - 32, h - 32));

        // A tap at (w - 64, h - 64) must remove the dragged sticker, so its pixel no longer shows
        // s_2.
        touch(stickerView, w - 64, h - 64, w - 64, h - 64);
        assertNotEquals(stickerColour(2), stickerView.createBitmap().getPixel(w - 32, h - 32));
    }

    @Test
    public void grantedSaveWritesJpegOfPageAndStickers() {
        open();
        addSticker(0);
        Dialog dialog = saveDialog(true);
        Bitmap preview = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(stickerColour(1), preview.getPixel(stickerView.getWidth() / 2, stickerView.getHeight() / 2));
        // The preview combines page and stickers: the centre shows the sticker and a point 60
        // pixels above it still shows the blue page.
        assertEquals(Color.BLUE, preview.getPixel(stickerView.getWidth() / 2, stickerView.getHeight() / 2 - 60));

        click(dialog.findViewById(R.id.saveButton));
        File[] saved = savedFiles();
        assertEquals(1, saved.length);
        // Saving writes exactly one decodable JPEG, asks the media scanner to scan its URI and
        // reports the path in a toast.
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()) != null && saved[0].getName().endsWith(".jpg"));
        Intent scan = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("saved in " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedSaveWritesNothing() {
        open();
        click(saveDialog(false).findViewById(R.id.saveButton));
        // An empty result, as when the request is dismissed, is delivered too; neither it nor the
        // denial may lead to a file, only the permission message.
        activity.onRequestPermissionsResult(456, new String[0], new int[0]);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.saveButton));
        assertEquals(app().getString(R.string.permission_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedFiles().length);
    }

    private static File[] savedFiles() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app().getString(R.string.saveFolderName));
        File[] files = folder.listFiles();
        // listFiles gives null when the folder doesn't exist, which counts as no files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void shareSendsPngThroughFileProvider() {
        open();
        // With the permission already held, save opens its dialog straight away without a request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.save));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.shareButton));
        // Sharing writes a PNG into the cache's images folder and sends it through the app's
        // FileProvider with read permission granted, along with the app link text and a Flurry
        // event for picture 4.
        assertTrue(new File(activity.getCacheDir(), "images/ColoringPage.png").isFile());
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app().getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(app().getString(R.string.share_body) + " " + app().getString(R.string.market_url_details_prefix)
                + app().getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(events.contains("Coloring_Share_Click{picI=4}"));
    }

    @Test
    public void backClicksAndCloses() {
        open();
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        click(activity.findViewById(R.id.back));
        assertTrue(clickPlayed());
        // Back plays the click and finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
