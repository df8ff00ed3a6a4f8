/*
 * Shared base of the Robolectric tests: it runs the real application from the manifest with native
 * graphics and swaps Flurry's logging and setup for shadows that record into static fields. Before
 * each test it clears the recorded events and the app's singletons so that every test begins like
 * a fresh launch. The static helpers start activities, click, touch and compare drawables, each
 * running the main looper afterwards so posted work has finished before the test checks anything.
 */
package com.garmetra.coloringbookshaunthesheep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.garmetra.coloringbookshaunthesheep.util.InterstitialManager;
import com.infocombinat.coloringlib.Sound;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hotchemi.android.rate.AppRate;

/** Runs the app as its manifest joins it. Flurry's calls are recorded rather than sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppTest.ShadowFlurryAgent.class, AppTest.ShadowFlurryBuilder.class},
        instrumentedPackages = "com.flurry.android")
public abstract class AppTest {
    // Each entry is the event name followed by its params map's toString, such as
    // "Selection_Image_Click{picId=43}"; tests look for exact strings of that form.
    static final List<String> events = new ArrayList<>();
    // Holds the last key passed to Flurry's builder, so a test can check which key the app
    // configures.
    static String flurryKey;

    // instrumentedPackages in the Config is what lets these shadows replace Flurry's classes.
    @Implements(FlurryAgent.class)
    public static class ShadowFlurryAgent {
        @Implementation
        protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> params) {
            events.add(name + params);
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }

    @Implements(FlurryAgent.Builder.class)
    public static class ShadowFlurryBuilder {
        @Implementation
        protected void build(Context context, String apiKey) {
            flurryKey = apiKey;
        }
    }

    /** Each test is a new process: the app's singletons start anew. */
    @Before
    public void newProcess() {
        events.clear();
        // Without these resets a singleton made in an earlier test, tied to that test's
        // application, would be reused, and its state would leak into the next test.
        ReflectionHelpers.setStaticField(InterstitialManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible; idling
        // then runs anything posted during those steps.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static boolean clickPlayed() {
        // Reads Sound's private static pool; clearing it afterwards means each call only reports
        // clicks played since the previous call.
        SoundPool pool = ReflectionHelpers.getStaticField(Sound.class, "soundPool");
        boolean played = shadowOf(pool).wasResourcePlayed(R.raw.click);
        shadowOf(pool).clearPlayed();
        return played;
    }

    static void click(View view) {
        view.performClick();
        // Idling lets click handlers that post work, or start animations and dialogs, finish
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static void touch(View view, float x, float y, float toX, float toY) {
        // Down, move and up all share one timestamp; with the same start and end point this acts
        // as a tap, and with different points as a drag.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    static boolean shows(View imageView, int drawable) {
        // Two drawables from one resource share a constant state, so this tells which resource a
        // view shows even though each view holds its own drawable object.
        return ((ImageView) imageView).getDrawable().getConstantState()
                .equals(imageView.getContext().getDrawable(drawable).getConstantState());
    }
}
