/*
 * Runs the picture-selection screen: a pager of picture pages with arrow buttons, page dots, an
 * optional ad banner, a rate prompt, and buttons for rating, sharing and promoted apps. onCreate
 * sets the layout, loads the ad, registers and may show the rate prompt, and sends volume keys to
 * the music stream. Each onStart finds the arrow buttons, then builds a fresh pager that returns
 * to savedPosition, then binds the dots to that pager. A tapped picture reaches this class through
 * SelectionFragmentCallback and opens ColoringActivity with the picture's index.
 */
package com.garmetra.coloringbookshaunthesheep.selection;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garmetra.coloringbookshaunthesheep.ColoringActivity;
import com.garmetra.coloringbookshaunthesheep.MyApplication;
import com.garmetra.coloringbookshaunthesheep.R;
import com.garmetra.coloringbookshaunthesheep.util.TabLayoutHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.infocombinat.coloringlib.Sound;

import hotchemi.android.rate.AppRate;

import java.util.HashMap;
import java.util.Map;

public class SelectionActivity extends FragmentActivity implements SelectionFragmentCallback {
    /**
     * Passed to AppRate in initRateMe as the launch count the prompt waits for; RATE_ME_DAYS below
     * is the install-days count.
     */
    static final int RATE_ME_LAUNCHES = 3;
    static final int RATE_ME_DAYS = 3;
    /**
     * Total page count shared with SelectionPagerAdapter: positions 0 to 10 are picture pages and
     * 11 is the last page, so PAGES_N - 1 = 11 is the bound for the arrows and the right-arrow
     * check.
     */
    public static final int PAGES_N = 12;

    private ViewPager pager;
    private TabLayoutHelper tabLayoutHelper;
    /**
     * The last selected page, written by the page listener and given back to each new pager in
     * initPager; it starts at 0.
     */
    private int savedPosition = 0;

    private ImageButton leftArrow;
    private ImageButton rightArrow;


    /**
     * The banner request is sent only when the application's flag is on; otherwise the AdView is
     * left without an ad.
     */
    private void initAds() {
        boolean showAds = MyApplication.getInstance().getShowAds();
        if (showAds) {
            ((AdView) findViewById(R.id.adView))
                    .loadAd(MyApplication.getInstance().getAdRequest());
        }
    }

    private void initRateMe() {
        AppRate.with(SelectionActivity.this)
                .setInstallDays(RATE_ME_DAYS)
                .setLaunchTimes(RATE_ME_LAUNCHES)
                .monitor();
    }

    private void showRateMe() {
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Runs on every onStart, so a new adapter is set each time. clearOnPageChangeListeners stops
     * listeners from piling up across repeated starts. The current item is restored before the
     * listener is added.
     */
    private void initPager() {
        pager = findViewById(R.id.pager);
        SelectionPagerAdapter selectionPagerAdapter = new SelectionPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(selectionPagerAdapter);
        pager.setCurrentItem(savedPosition);
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                savedPosition = position;

                // Arrows are hidden at the ends: position 0 hides the left arrow and position 11
                // hides the right arrow; any other page shows both.
                if(position == 0){
                    leftArrow.setVisibility(View.INVISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }

                if(position == (PAGES_N-1)){
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Must run after initPager, because it binds the dots to the pager and its adapter. The second
     * argument, true, makes the dots refresh when the adapter's data changes.
     */
    public void initTabDotLayout() {
        TabLayout tabDots = findViewById(R.id.tabDots);
        tabDots.setupWithViewPager(pager, true);
        tabLayoutHelper = new TabLayoutHelper(tabDots, pager);
        tabLayoutHelper.setAutoAdjustTabModeEnabled(true);
    }

    /**
     * Subject and body go through Uri.encode, so spaces or '&' in the strings cannot break the
     * mailto query. ACTION_SENDTO with a mailto URI is offered through a chooser titled "Send
     * email".
     */
    private void showMail() {
        String uriText = "mailto:" + getString(R.string.mail_email) +
                "?subject=" + Uri.encode(getString(R.string.mail_subject)) +
                "&body=" + Uri.encode(getString(R.string.mail_body));
        Uri uri = Uri.parse(uriText);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

        sendIntent.setData(uri);
        startActivity(Intent.createChooser(sendIntent, "Send email"));
    }

    /**
     * Opens the store page for the given package through the market: scheme. If no app can handle
     * it, the exception is printed and nothing else happens.
     */
    private void showMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String link = "market://details?id=" + packageName;

        intent.setData(Uri.parse(link));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        initAds();
        initRateMe();
        showRateMe();
        // While this screen is in front, the hardware volume keys change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The arrows must be found before initPager, because the listener it adds changes their
        // visibility.
        initButtonArrow();
        initPager();
        initTabDotLayout();
    }

    private void initButtonArrow(){
        leftArrow = findViewById(R.id.page_prev);
        rightArrow = findViewById(R.id.page_next);
    }

    /**
     * On page 0 this only plays the click sound; otherwise it scrolls back one page with animation
     * and asks the tab helper to update the dots.
     */
    public void onPrevPageClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        int page = pager.getCurrentItem();

        if(page > 0){
            pager.setCurrentItem(page - 1, true);
            tabLayoutHelper.updateAllTabs();
        }
    }

    /**
     * Stops at page 11 (PAGES_N - 1); below that it moves forward one page, e.g. from 4 to 5, then
     * updates the dots.
     */
    public void onNextPageClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        int page = pager.getCurrentItem();

        if(page < (PAGES_N - 1)){
            pager.setCurrentItem(page + 1, true);
            tabLayoutHelper.updateAllTabs();
        }
    }

    /**
     * Logs an analytics event with the index as the string "picId", then starts ColoringActivity
     * with the index as the int extra "picI".
     */
    @Override
    public void onImageClick(int imageIndex) {
        Sound.playSound(Sound.SoundType.CLICK);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("picId", Integer.toString(imageIndex));
        FlurryAgent.logEvent("Selection_Image_Click", articleParams);

        Intent intent = new Intent(SelectionActivity.this, ColoringActivity.class);
        intent.putExtra("picI", imageIndex);
        startActivity(intent);
    }

    /**
     * A two-step prompt. "Yes" leads to a second dialog that offers the store page, and "No" leads
     * to one that offers an email. Each handler shows the second dialog before dismissing the
     * first, and in each second dialog only the positive button does anything besides closing.
     */
    public void onRateClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        FlurryAgent.logEvent("Selection_Rate_Click");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.rate_like);

        builder.setNegativeButton(R.string.rate_like_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AlertDialog.Builder builderNo = new AlertDialog.Builder(SelectionActivity.this);

                builderNo.setMessage(R.string.rate_mail);
                builderNo.setNegativeButton(R.string.rate_mail_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogNo, int id) {
                        dialogNo.dismiss();
                    }
                });
                builderNo.setPositiveButton(R.string.rate_mail_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogYes, int id) {
                        showMail();
                        dialogYes.dismiss();
                    }
                });
                AlertDialog dialogNoAlert = builderNo.create();
                dialogNoAlert.show();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.rate_like_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AlertDialog.Builder builderYes = new AlertDialog.Builder(SelectionActivity.this);

                builderYes.setMessage(R.string.rate_market);
                builderYes.setNegativeButton(R.string.rate_market_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogNo, int id) {
                        dialogNo.dismiss();
                    }
                });
                builderYes.setPositiveButton(R.string.rate_market_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogYes, int id) {
                        showMarket(getPackageName());
                        dialogYes.dismiss();
                    }
                });

                AlertDialog dialogYesAlert = builderYes.create();
                dialogYesAlert.show();
                dialog.dismiss();
            }
        });
        AlertDialog dialogAlert = builder.create();
        dialogAlert.show();
    }

    /**
     * Sends plain text through a chooser. The body is the share text, a space, then the market URL
     * prefix string with this app's package name appended.
     */
    public void onShareClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        FlurryAgent.logEvent("Selection_Share_Click");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String subject = getString(R.string.share_subject);
        String body = getString(R.string.share_body)+ " " + getString(R.string.market_url_details_prefix) + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    /**
     * The target package name is taken from the clicked view's tag, so each promo view needs a
     * non-null tag or toString throws.
     */
    public void onPromoClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        FlurryAgent.logEvent("Selection_Promo_Click");
        String packageStr = view.getTag().toString();
        showMarket(packageStr);
    }
}
