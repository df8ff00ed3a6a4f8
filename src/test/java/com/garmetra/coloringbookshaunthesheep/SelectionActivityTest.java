/*
 * Exercises the picture selection screen: paging with arrows and dots, thumbnails that open a
 * picture, the rate dialogs, sharing, the promo on the last page and when the rate-me prompt
 * appears. Each page holds four thumbnails, so picture number = page × 4 + slot; slot 3 on page 10
 * is 43, slot 1 on page 1 is 5. Dialogs are read through Robolectric's latest-dialog record, and
 * started intents through the application's shadow.
 */
package com.garmetra.coloringbookshaunthesheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garmetra.coloringbookshaunthesheep.selection.SelectionActivity;
import com.google.android.material.tabs.TabLayout;
import com.infocombinat.coloringlib.ImageSaver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class SelectionActivityTest extends AppTest {
    /**
     * Prefix of the market URIs the app opens; the package name or the promo's tag follows it.
     */
    private static final String MARKET = "market://details?id=";

    private static SelectionActivity open() {
        return start(SelectionActivity.class, null);
    }

    /** Only the shown page's fragment is resumed. */
    private static View shownPage(SelectionActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Checks that the latest dialog is showing and has the expected message, then returns it.
     */
    private static AlertDialog dialog(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void answer(AlertDialog dialog, int button) {
        click(dialog.getButton(button));
        // Each answer must close its dialog before the next one is checked.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void arrowsAndSwipesPageThroughTwelvePages() {
        ActivityController<SelectionActivity> controller = Robolectric.buildActivity(SelectionActivity.class).setup();
        SelectionActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        TabLayout dots = activity.findViewById(R.id.tabDots);
        View prev = activity.findViewById(R.id.page_prev);
        View next = activity.findViewById(R.id.page_next);
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

        // On the first page the back arrow is hidden and clicking it leaves the pager at 0;
        // clicking next plays the click and moves both the page and the selected dot to 1.
        assertEquals(View.INVISIBLE, prev.getVisibility());
        click(prev);
        assertEquals(0, pager.getCurrentItem());
        click(next);
        assertTrue(clickPlayed());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, dots.getSelectedTabPosition());
        assertEquals(View.VISIBLE, prev.getVisibility());

        // Setting the page directly must move the dot too; on the last page next is hidden and
        // does nothing.
        pager.setCurrentItem(11);
        assertEquals(11, dots.getSelectedTabPosition());
        assertEquals(View.INVISIBLE, next.getVisibility());
        click(next);
        assertEquals(11, pager.getCurrentItem());
        click(prev);
        assertEquals(10, dots.getSelectedTabPosition());

        // After stop, restart and start the pager still shows page 10; recreate comes last without
        // an assertion, so it only has to complete without throwing.
        controller.stop().restart().start();
        assertEquals(10, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        controller.resume();
        ShadowLooper.idleMainLooper();
        controller.recreate();
    }

    @Test
    public void savedThumbnailReplacesBundledOne() {
        Bitmap saved = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.RED);
        // A saved thumbnail for picture 5 (page 1, slot 1) must replace the bundled one, while
        // picture 4 in slot 0 keeps its bundled white one.
        new ImageSaver(app()).setFileName("img_5m.png").setDirectoryName("bitmaps").save(saved);
        SelectionActivity activity = open();
        click(activity.findViewById(R.id.page_next));
        View page = shownPage(activity);
        assertEquals(Color.RED, thumbnail(page, R.id.imageView1).getPixel(0, 0));
        assertEquals(Color.WHITE, thumbnail(page, R.id.imageView0).getPixel(0, 0));
    }

    private static Bitmap thumbnail(View page, int id) {
        return ((BitmapDrawable) ((ImageView) page.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void thumbnailOpensItsPicture() {
        SelectionActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(10);
        // Page 10, slot 3 is picture 43, which must be in both the Flurry event and the "picI"
        // extra.
        click(shownPage(activity).findViewById(R.id.imageView3));
        assertTrue(clickPlayed());
        assertTrue(events.contains("Selection_Image_Click{picId=43}"));
        Intent intent = nextStarted();
        assertEquals(ColoringActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(43, intent.getIntExtra("picI", -1));
    }

    /**
     * Taps rate, answers the "do you like it" dialog, then checks that the follow-up dialog has
     * the expected message and answers it too.
     */
    private static void rate(SelectionActivity activity, int like, int next, int answer) {
        click(activity.findViewById(R.id.rate));
        answer(dialog(R.string.rate_like), like);
        answer(dialog(next), answer);
    }

    @Test
    public void likingLeadsToTheMarket() {
        SelectionActivity activity = open();
        // A negative answer on the market dialog starts nothing; a positive one opens the market
        // page for this package.
        rate(activity, AlertDialog.BUTTON_POSITIVE, R.string.rate_market, AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStarted());
        rate(activity, AlertDialog.BUTTON_POSITIVE, R.string.rate_market, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(MARKET + app().getPackageName()), nextStarted().getData());
    }

    @Test
    public void notLikingLeadsToMail() {
        SelectionActivity activity = open();
        // Not liking leads to a mail dialog; accepting it starts an intent that carries the mail
        // intent in EXTRA_INTENT, a mailto URI with the address and the encoded subject and body.
        rate(activity, AlertDialog.BUTTON_NEGATIVE, R.string.rate_mail, AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStarted());
        rate(activity, AlertDialog.BUTTON_NEGATIVE, R.string.rate_mail, AlertDialog.BUTTON_POSITIVE);
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app().getString(R.string.mail_email)
                + "?subject=" + Uri.encode(app().getString(R.string.mail_subject))
                + "&body=" + Uri.encode(app().getString(R.string.mail_body)), mail.getDataString());
    }

    @Test
    public void shareSendsTheAppsLink() {
        click(open().findViewById(R.id.share));
        // The share intent likewise travels in EXTRA_INTENT; its text is the share body, a space,
        // then the market URL prefix and the package name.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app().getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app().getString(R.string.share_body) + " " + app().getString(R.string.market_url_details_prefix)
                + app().getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promoOnLastPageOpensItsMarketPage() {
        SelectionActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(11);
        // The promo view's tag holds the package name used in its market URI.
        View promo = shownPage(activity).findViewById(R.id.promo);
        click(promo);
        assertEquals(Uri.parse(MARKET + promo.getTag()), nextStarted().getData());
        // From here Robolectric throws when no activity can handle an intent; the second click
        // passes only if the app copes with that failure.
        shadowOf(app()).checkActivities(true);
        click(promo);
    }

    @Test
    public void rateMePromptWaitsForThreeLaunchesAndThreeDays() {
        open();
        open();
        open();
        assertNull(ShadowDialog.getLatestDialog());
        // AppRate's own preferences are rewritten: the launch count is set back to 1 and the
        // install date moved four days back, past the three-day wait.
        app().getSharedPreferences("android_rate_pref_file", 0).edit().putInt("android_rate_launch_times", 1)
                .putLong("android_rate_install_date", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        // The launch after the rewrite brings the count to 2, still below three, so no dialog; the
        // next launch reaches three and the prompt shows.
        open();
        assertNull(ShadowDialog.getLatestDialog());
        open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
