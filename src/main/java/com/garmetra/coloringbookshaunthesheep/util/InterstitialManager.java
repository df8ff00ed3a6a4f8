/*
 * Keeps one interstitial ad for the whole process. getInstance creates it on first use from the
 * application context, and the constructor starts the first load. Closing a shown ad starts the
 * next load, so showInterstitial finds a loaded ad whenever a load has finished in time.
 */
package com.garmetra.coloringbookshaunthesheep.util;

import android.content.Context;

import com.garmetra.coloringbookshaunthesheep.MyApplication;
import com.garmetra.coloringbookshaunthesheep.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/** One interstitial for the whole app: loaded when made, loaded again once closed. */
public class InterstitialManager {
    /**
     * Created lazily and never cleared here; the tests reset it through reflection.
     */
    private static InterstitialManager instance;
    private final InterstitialAd interstitialAd;

    private InterstitialManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading on close means each showing is followed by a fresh request, since an
                // ad that has been shown isn't shown again.
                loadInterstitial();
            }
        });
        loadInterstitial();
    }

    public static InterstitialManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity that would
            // outlive its screen.
            instance = new InterstitialManager(context.getApplicationContext());
        }
        return instance;
    }

    private void loadInterstitial() {
        // Every load uses the request shared by MyApplication, so its settings apply to this ad
        // too.
        interstitialAd.loadAd(MyApplication.getInstance().getAdRequest());
    }

    /** Shows the interstitial only when one is loaded. */
    public void showInterstitial() {
        // When the ad isn't loaded yet, nothing happens and no retry is made.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
