/*
 * Robolectric tests of three custom views on their own, outside any screen they normally live in.
 * WaveView must ignore a new progress while its fill animates and must collapse its loading arc.
 * ProgressView must clamp its fraction, and TabView must report only taps that change the tab and
 * then animate to it. Animations are run forward with Device.idle, and private fields are read by
 * reflection.
 */
package me.ibrahimsn.datausage;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import me.ibrahimsn.datausage.view.ProgressView;
import me.ibrahimsn.datausage.view.WaveView;
import me.ibrahimsn.datausage.view.tabView.TabView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * A field initializer, so each test gets a freshly inflated layout, because JUnit makes a new
     * instance per test.
     */
    private final View usage = LayoutInflater.from(Device.app()).inflate(R.layout.fragment_usage, null);

    @After
    public void tearDown() {
        Device.tearDown();
    }

    private static float field(View view, String name) {
        // getField's return type is inferred, so a field that is not a float throws
        // ClassCastException here.
        return ReflectionHelpers.getField(view, name);
    }

    @Test
    public void waveFillsToTheProgressAndTheLoadingArcCollapsesAfterATurn() {
        WaveView wave = usage.findViewById(R.id.wave);
        wave.setProgress(0.25f);
        wave.setProgress(0.75f);
        Device.idle(3000);
        // A call while the fill is still moving is dropped.
        assertEquals(0.25f, field(wave, "progressValue"), 0.001f);
        // The first fill has finished by now, so this one is taken.
        wave.setProgress(1f);
        Device.idle(3000);
        assertEquals(1f, field(wave, "progressValue"), 0.001f);

        wave.setLoading(true);
        assertTrue(wave.loadingAnimator.isRunning());
        // Loading starts with a 35-degree arc.
        assertEquals(35f, wave.getSweepAngle(), 0f);
        wave.setLoading(false);
        Device.idle(1500);
        assertFalse(wave.loadingAnimator.isRunning());
        assertEquals(0f, wave.getSweepAngle(), 0f);
    }

    @Test
    public void progressBarKeepsItsFractionWithinZeroAndOne() {
        ProgressView bar = usage.findViewById(R.id.pvPlan);
        // Each case is {input, expected}. NaN needs its own handling, because Math.min and
        // Math.max both return NaN for a NaN argument.
        float[][] cases = {{1.5f, 1f}, {0.4f, 0.4f}, {-2f, 0f}, {Float.NaN, 0f}};
        for (float[] c : cases) {
            bar.setProgress(c[0]);
            Device.idle(1000);
            assertEquals(c[1], field(bar, "progress"), 0.001f);
        }
    }

    @Test
    public void tabsReportTheTappedTabAndAnimateToIt() {
        View list = LayoutInflater.from(Robolectric.setupActivity(android.app.Activity.class)).inflate(R.layout.fragment_list, null);
        TabView tabs = list.findViewById(R.id.tabView);
        // With the view 300 px wide, x = 250 falls in tab 2 and x = 10 in tab 0.
        tabs.layout(0, 0, 300, 48);
        List<Integer> selected = new ArrayList<>();
        tabs.setOnItemSelected(index -> {
            selected.add(index);
            // The listener is a Kotlin function returning Unit, so a Java lambda has to return it.
            return kotlin.Unit.INSTANCE;
        });
        for (float x : new float[]{250, 250, 10}) {
            long now = SystemClock.uptimeMillis();
            // Only ACTION_UP is sent, which is enough for the view to select a tab.
            tabs.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 20, 0));
        }
        // Tapping the tab that is already active reports nothing.
        assertEquals(List.of(2, 0), selected);
        assertEquals(0, tabs.getActiveItem());
        // Right after the tap, the move to tab 0 is still animating.
        assertTrue(tabs.getAnimationProgress() < 1f);
        Device.idle(400);
        assertEquals(1f, tabs.getAnimationProgress(), 0f);
    }
}
