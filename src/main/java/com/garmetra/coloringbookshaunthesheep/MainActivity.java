/*
 * Start screen. It pulses the play button with the play animation and makes the links in the
 * privacy policy text tappable. When ads are on it initializes the ads SDK, and it opens the
 * selection screen on request.
 */
package com.garmetra.coloringbookshaunthesheep;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garmetra.coloringbookshaunthesheep.selection.SelectionActivity;
import com.garmetra.coloringbookshaunthesheep.util.InterstitialManager;
import com.google.android.gms.ads.MobileAds;
import com.infocombinat.coloringlib.Sound;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageButton imageButton = findViewById(R.id.playGame);
        Animation animScale = AnimationUtils.loadAnimation(this, R.anim.play);
        imageButton.startAnimation(animScale);
        initLinks();
        initAds();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void initLinks() {
        TextView privacyPolicyLink = findViewById(R.id.privacyPolicyLink);
        privacyPolicyLink.setLinkTextColor(getResources().getColor(R.color.colorStartLink));
        // Without LinkMovementMethod, the links in the text would be shown but would not respond
        // to taps.
        privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initAds() {
        if (MyApplication.getInstance().getShowAds()) {
            MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
            // Called only for its side effect, and the returned manager is discarded. This gets
            // the manager going before ColoringActivity asks it to show an ad.
            InterstitialManager.getInstance(this);
        }
    }

    /**
     * Plays the click sound, then starts SelectionActivity. It takes a View so it can serve as a
     * click handler.
     */
    public void goSelection(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        Intent intent = new Intent (this, SelectionActivity.class);
        startActivity(intent);
    }

}
