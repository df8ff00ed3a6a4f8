/*
 * Checks the start screen and the app-wide setup done at launch, the play button's route to
 * selection, and the banner and interstitial ads. The first test starts whatever activity the
 * manifest names as the launcher and also saves a screenshot. The ad test swaps in a shadow that
 * reports the interstitial as always loaded, so showing it can be observed.
 */
package com.garmetra.coloringbookshaunthesheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.garmetra.coloringbookshaunthesheep.selection.SelectionActivity;
import com.garmetra.coloringbookshaunthesheep.util.InterstitialManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.infocombinat.coloringlib.Sound;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

public class MainActivityTest extends AppTest {

    /**
     * The README's start command: the launcher's activity as the manifest names it,
     * saved as target/start-screen.png.
     */
    @Test
    public void launcherOpensStartScreen() throws Exception {
        // The launch intent comes from the package manager, so the activity started is the one the
        // manifest declares for the launcher, not one named here.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        // These checks cover launch-time setup: the custom Application, the click sound loaded,
        // the Flurry key, the play button's scale animation, a clickable privacy link with one URL
        // span and its colour, Mobile Ads initialised, the interstitial already loading, and the
        // music volume stream.
        assertTrue(app() instanceof MyApplication);
        assertNotNull(Sound.getMap().get(Sound.SoundType.CLICK));
        assertEquals(app().getString(R.string.flurry_api_key), flurryKey);
        assertTrue(activity.findViewById(R.id.playGame).getAnimation() instanceof ScaleAnimation);
        TextView link = activity.findViewById(R.id.privacyPolicyLink);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        assertEquals(app().getColor(R.color.colorStartLink), link.getLinkTextColors().getDefaultColor());
        assertNotNull(MobileAds.getInitializationStatus());
        InterstitialAd interstitial = ReflectionHelpers.getField(InterstitialManager.getInstance(app()), "interstitialAd");
        assertTrue(interstitial.isLoading());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

        View screen = activity.getWindow().getDecorView();
        // Draws the whole window into a bitmap of its size; the PNG path is relative to the
        // directory the tests run from.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream stream = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void playClicksAndOpensSelection() {
        Activity activity = start(MainActivity.class, null);
        click(activity.findViewById(R.id.playGame));
        assertTrue(clickPlayed());
        assertEquals(SelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Makes every InterstitialAd report itself loaded, so InterstitialManager.showInterstitial
     * goes on to call show(), which records it here.
     */
    @Implements(InterstitialAd.class)
    public static class LoadedInterstitial {
        /**
         * Static and never reset; only the test that installs this shadow relies on it.
         */
        static boolean shown;

        @Implementation
        protected boolean isLoaded() {
            return true;
        }

        @Implementation
        protected void show() {
            shown = true;
        }
    }

    @Test
    @Config(shadows = LoadedInterstitial.class, instrumentedPackages = "com.google.android.gms.ads")
    public void screensLoadChildSafeBannersAndColoringShowsInterstitial() {
        Intent picture = new Intent().putExtra("picI", 0);
        // Opens the three ad-bearing screens in turn, the coloring and sticker screens with
        // picture 0, and each banner must have started loading.
        for (Activity activity : new Activity[]{start(SelectionActivity.class, null),
                start(ColoringActivity.class, picture), start(StickerScreenActivity.class, picture)}) {
            assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        }
        // At least one of the screens opened showed the interstitial through the shadow.
        assertTrue(LoadedInterstitial.shown);
        Bundle extras = MyApplication.getInstance().getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        // The shared ad request carries AdMob extras asking for content rated G and treating the
        // user as under the age of consent.
        assertEquals("G", extras.getString("max_ad_content_rating"));
        assertTrue(extras.getBoolean("tag_for_under_age_of_consent"));
    }
}
