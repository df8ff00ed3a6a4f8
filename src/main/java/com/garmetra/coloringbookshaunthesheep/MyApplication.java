/*
 * Keeps process-wide state: a static reference to itself, the ads flag, and a builder for
 * child-directed ad requests. At launch it loads the click sound and starts Flurry with logging
 * enabled.
 */
package com.garmetra.coloringbookshaunthesheep;

import android.app.Application;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.infocombinat.coloringlib.Sound;

public class MyApplication extends Application {
    public static MyApplication instance = null;
    private boolean showAds = true;
    private boolean NPA = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance returns null until this line runs, so the activities rely on the Application
        // being created first.
        instance = this;
        initSound();
        //init the flurry agent with the api key
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, getString(R.string.flurry_api_key));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public AdRequest getAdRequest() {
        // Each call builds a fresh request that asks AdMob for G-rated ads and tags the user as
        // under the age of consent.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        extras.putBoolean("tag_for_under_age_of_consent", true);
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return requestBuilder.build();
    }

    private void initSound() {
        Sound.enableSoundPool();
        // The click sound is registered only when the library's sound map exists.
        if (Sound.getMap() != null) {
            Sound.getMap().put(Sound.SoundType.CLICK, Sound.loadSound(R.raw.click, this));
        }
    }

    public boolean getShowAds() {
        return showAds;
    }

    public void setNPA(boolean NPA) {
        this.NPA = NPA;
    }
}
