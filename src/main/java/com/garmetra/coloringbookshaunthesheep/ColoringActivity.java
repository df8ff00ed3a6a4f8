/*
 * Adapts the coloring library's activity to this app by supplying its layout, palette, sounds,
 * margins and button images. onCreate reads the picture index from the intent, loads ads and
 * registers the click sound. It then fills the palette with 48 resource colors and hands the
 * TouchImageView and its margins to the library, and only after all that calls loadImage. The
 * overrides are library callbacks that swap button images between selected and unselected, or
 * return settings such as the page count and history size.
 */
package com.garmetra.coloringbookshaunthesheep;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.res.ResourcesCompat;

import com.garmetra.coloringbookshaunthesheep.util.InterstitialManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.infocombinat.coloringlib.ColoringActivityLib;
import com.infocombinat.coloringlib.SelectionPalette;
import com.infocombinat.coloringlib.Sound;
import com.infocombinat.coloringlib.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class ColoringActivity extends ColoringActivityLib {

    /**
     * Number of palette colors. addColors reads the resources pal_0 through pal_47, and initRV is
     * given the same count.
     */
    private static final int COUNT_COLORS = 48;

    private void setSoundToLib() {
        ArrayList<Sound.SoundType> soundList = new ArrayList<>();
        soundList.add(Sound.SoundType.CLICK);
        setSound(soundList);
    }

    /**
     * When ads are on, loads the banner with the shared request and asks the interstitial manager
     * to show an ad on every creation of this screen.
     */
    private void initAds() {
        if (MyApplication.getInstance().getShowAds()) {
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = MyApplication.getInstance().getAdRequest();
            adView.loadAd(adRequest);
            InterstitialManager.getInstance(this).showInterstitial();
        }
    }

    private void initColoringView() {
        TouchImageView coloringView = findViewById(R.id.coloringView);
        setColoringView(coloringView);
    }

    private void initLayoutTouchImage() {
        // getDimension returns a float, which is truncated to whole pixels. The values are passed
        // in the order top, bottom, left, right.
        setLayoutTouchImage(
                (int) getResources().getDimension(R.dimen.coloring_view_margin_top),
                (int) getResources().getDimension(R.dimen.coloring_view_margin_bottom),
                (int) getResources().getDimension(R.dimen.coloring_view_margin_left),
                (int) getResources().getDimension(R.dimen.coloring_view_margin_right)
        );
    }

    @Override
    protected void markColorDropperActive(View view) {
        ((ImageButton)view).setImageResource(R.drawable.color_dropper_selected);
    }

    @Override
    protected void markColorDropperInactive(View view) {
        ((ImageButton)view).setImageResource(R.drawable.color_dropper_unselected);
    }

    @Override
    protected void markGlitterActive(View view) {
        ((ImageButton)view).setImageResource(R.drawable.glitter_selected);
    }

    @Override
    protected void markGlitterInactive(View view) {
        ((ImageButton)view).setImageResource(R.drawable.glitter_unselected);
    }

    @Override
    protected SelectionPalette.TypeAdapterRV getRvAdapter() {
        return SelectionPalette.TypeAdapterRV.GLITTER;
    }

    @Override
    protected int getBlackColorBound() {
        return Color.parseColor("#666666");
    }

    @Override
    protected void UpdateView() {
    }

    @Override
    protected int getPalettePagesCount() {
        return 5;
    }

    @Override
    protected int getColorHistNum () {
        return 6;
    }

    private void initPalette() {
        setResourcesRecyclerView(findViewById(R.id.rvCPaletteHorizontalList), R.layout.rv_coloring_palette_item_list);
        List<Integer> paletteColors = addColors();

        // coloring is a field inherited from the library. The color list and COUNT_COLORS must
        // agree, and both are 48 here.
        initRV(coloring, paletteColors, COUNT_COLORS);
    }

    private List<Integer> addColors() {
        List<Integer> colors = new ArrayList<>();
            for (int i=0; i< COUNT_COLORS; i++){
                // Looks each color up by name, so i = 7 gives pal_7. A missing resource yields
                // identifier 0, which makes getColor throw, so all 48 must be defined.
                colors.add(ResourcesCompat.getColor(getResources(), getResources().getIdentifier("pal_"+Integer.toString(i), "color", getPackageName()), null));
            }
        Log.i("button", "color list size = " + colors.size());
        return colors;
    }

    @Override
    protected void markColorButtonActive(View view) {
        ((ImageButton)view).setImageResource(R.drawable.color_frame_selected);
    }

    @Override
    protected void markColorButtonInactive(View view) {
        ((ImageButton)view).setImageResource(R.drawable.color_frame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init steps below call findViewById.
        setContentView(R.layout.activity_coloring);
        // picI must be set before loadImage runs further down.
        getPicID();
        initAds();
        setSoundToLib();
        initPalette();
        initColoringView();
        initLayoutTouchImage();
        loadImage();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void getPicID() {
        Bundle extras = getIntent().getExtras();
        // Without extras, picI keeps its inherited value. With extras but no picI key, getInt
        // returns 0.
        if (extras != null) {
            picI = extras.getInt("picI");
        }
    }

    public void stickerScreen(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        Intent intent = new Intent (this, StickerScreenActivity.class);
        // Passes the same picture index on, under the same key it was read from.
        intent.putExtra("picI", picI);
        startActivity(intent);
    }

    @Override
    public void setColorPickerButton(View view) {
        // Each of these setters casts the view to ImageButton, so any other view type throws
        // ClassCastException.
        colorPickerButton = (ImageButton)view;
    }

    @Override
    public void setColorDropperButton(View view) {
        colorDropperButton = (ImageButton)view;
    }

    @Override
    public void setGlitterButton(View view) {
        glitterButton = (ImageButton)view;
    }
}
