/*
 * Drives the coloring screen through taps on its palette, page and tool buttons and reads the page
 * bitmap back to check the fills. Points are given in page-bitmap pixels and mapped through the
 * image matrix onto the view before touching. Each fill also puts the used colour at the front of
 * the palette, which shifts the position of every original palette colour; the tests add that
 * shift to their indices.
 */
package com.garmetra.coloringbookshaunthesheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.infocombinat.coloringlib.ImageSaver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The page is white with one black circle, centre (200, 200), radius 130: inside and outside. */
public class ColoringActivityTest extends AppTest {
    /**
     * INSIDE is the circle's centre and OUTSIDE a corner of the page; OUTLINE is (200, 200 - 130),
     * the top of the black ring.
     */
    private static final int[] INSIDE = {200, 200};
    private static final int[] OUTSIDE = {10, 10};
    private static final int[] OUTLINE = {200, 70};

    private ColoringActivity activity;

    private void open(int picI) {
        activity = start(ColoringActivity.class, new Intent(app(), ColoringActivity.class).putExtra("picI", picI));
    }

    /**
     * Scrolling and idling first make sure the holder at that position is bound, as
     * findViewHolderForAdapterPosition gives null for positions not laid out.
     */
    private View paletteItem(int position) {
        RecyclerView palette = activity.findViewById(R.id.rvCPaletteHorizontalList);
        palette.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return palette.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Looks up the colour resource named "pal_" plus the index, so colour(3) is pal_3.
     */
    private static int colour(int paletteIndex) {
        return app().getColor(app().getResources().getIdentifier("pal_" + paletteIndex, "color", app().getPackageName()));
    }

    private void tapPage(int[] pixel) {
        ImageView page = activity.findViewById(R.id.coloringView);
        float[] point = {pixel[0], pixel[1]};
        // The page can be scaled and moved in its view, so the bitmap pixel is mapped through the
        // image matrix to get view coordinates.
        page.getImageMatrix().mapPoints(point);
        touch(page, point[0], point[1], point[0], point[1]);
    }

    private Bitmap page() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.coloringView)).getDrawable()).getBitmap();
    }

    private int pixel(int[] at) {
        return page().getPixel(at[0], at[1]);
    }

    @Test
    public void paletteColourFillsTheTappedRegionAndIsSaved() {
        // Opens picture 7; the palette starts with 48 colours and nothing recently used.
        open(7);
        assertEquals(48, ((RecyclerView) activity.findViewById(R.id.rvCPaletteHorizontalList)).getAdapter().getItemCount());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        click(paletteItem(3));
        assertTrue(clickPlayed());
        assertTrue(shows(paletteItem(3), R.drawable.color_frame_selected));
        assertTrue(shows(paletteItem(0), R.drawable.color_frame));
        tapPage(INSIDE);
        assertEquals(colour(3), pixel(INSIDE));
        assertEquals(Color.WHITE, pixel(OUTSIDE));
        assertEquals(Color.BLACK, pixel(OUTLINE));

        // The first fill put pal_3 at the front, so pal_5 now sits at 1 + 5 and the former item 3
        // at 1 + 3.
        click(paletteItem(1 + 5));
        assertTrue(shows(paletteItem(1 + 3), R.drawable.color_frame));
        tapPage(OUTSIDE);
        // Tapping the black outline must leave it black rather than fill it.
        tapPage(OUTLINE);
        assertEquals(colour(3), pixel(INSIDE));
        assertEquals(colour(5), pixel(OUTSIDE));
        assertEquals(Color.BLACK, pixel(OUTLINE));

        // The filled page is also kept as a 100-pixel-wide thumbnail named after the picture with
        // an "m", here img_7m.png; its corner shows the OUTSIDE colour.
        Bitmap thumbnail = new ImageSaver(app()).setFileName("img_7m.png").setDirectoryName("bitmaps").load();
        assertEquals(100, thumbnail.getWidth());
        assertEquals(colour(5), thumbnail.getPixel(2, 2));
        // Reopening the same picture must restore both earlier fills.
        open(7);
        assertEquals(colour(3), pixel(INSIDE));
        assertEquals(colour(5), pixel(OUTSIDE));
    }

    @Test
    public void dropperTakesTheTappedColourInsteadOfFilling() {
        open(1);
        // This first tap fills the circle with the colour selected at start and adds one recent
        // colour, which is why pal_9 is later at 1 + 9.
        tapPage(INSIDE);
        View dropper = activity.findViewById(R.id.colorDropper);
        click(dropper);
        assertTrue(shows(dropper, R.drawable.color_dropper_selected));
        // With the dropper on, a tap takes the colour under it and switches the dropper off again.
        tapPage(INSIDE);
        assertTrue(shows(dropper, R.drawable.color_dropper_unselected));
        click(paletteItem(1 + 9));
        click(dropper);
        // The dropper takes white from OUTSIDE without filling, and the next tap fills INSIDE with
        // that white, overriding pal_9.
        tapPage(OUTSIDE);
        assertEquals(Color.WHITE, pixel(OUTSIDE));
        tapPage(INSIDE);
        assertEquals(Color.WHITE, pixel(INSIDE));
    }

    @Test
    public void glitterSparklesOnlyWhileOn() {
        open(2);
        View glitter = activity.findViewById(R.id.glitter);
        click(glitter);
        assertTrue(shows(glitter, R.drawable.glitter_selected));
        tapPage(INSIDE);
        // The scanned row lies inside the circle, from x 100 to 299 against 70 to 330; with
        // glitter on it must show both white sparkles and the fill colour pal_0.
        assertTrue(rowHas(Color.WHITE));
        assertTrue(rowHas(colour(0)));
        click(glitter);
        assertTrue(shows(glitter, R.drawable.glitter_unselected));
        tapPage(INSIDE);
        assertFalse(rowHas(Color.WHITE));
    }

    private boolean rowHas(int colour) {
        // Scans row 200 from x = 100 to 299 and reports whether any pixel there equals the colour.
        for (int x = 100; x < 300; x++) {
            if (page().getPixel(x, 200) == colour) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lastSixColoursUsedStayAtTheFront() {
        open(3);
        for (int i = 1; i <= 7; i++) {
            // Each fill has added one recent colour at the front, up to six, so pal_i sits at i
            // plus min(i - 1, 6); for i = 7 that is 7 + 6 = 13.
            click(paletteItem(Math.min(i - 1, 6) + i));
            tapPage(i % 2 == 0 ? INSIDE : OUTSIDE);
        }
        // Recent colours are capped at six, so seven fills give 48 + 6 items, newest first: pal_7
        // down to pal_2.
        assertEquals(48 + 6, ((RecyclerView) activity.findViewById(R.id.rvCPaletteHorizontalList)).getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(colour(7 - i), ((ColorDrawable) paletteItem(i).getBackground()).getColor());
        }
        // Item 5 is the oldest kept recent colour, pal_2, and picking it fills with that colour.
        click(paletteItem(5));
        tapPage(INSIDE);
        assertEquals(colour(2), pixel(INSIDE));
    }

    @Test
    public void stickerButtonOpensStickersForThePicture() {
        open(9);
        click(activity.findViewById(R.id.sticker));
        assertTrue(clickPlayed());
        Intent intent = nextStarted();
        assertEquals(StickerScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The sticker screen is told which picture to use through the same "picI" extra.
        assertEquals(9, intent.getIntExtra("picI", -1));
    }
}
