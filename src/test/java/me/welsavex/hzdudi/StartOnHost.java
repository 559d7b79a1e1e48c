/*
 * Runs the launcher and then the main map under Robolectric against a server already running on
 * this machine, and prints the sizes of the boot data it stored instead of asserting them. It does
 * not extend AppTestBase. The test polls the splash screen, idling the main looper every 20 ms for
 * at most 20 seconds, until the splash is finishing. It then builds the main map from the intent
 * the splash started and reads the boot data from PrefManager.
 */
package me.welsavex.hzdudi;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.welsavex.hzdudi._backbone.pref.PrefManager;
import me.welsavex.hzdudi._model.BootData;
import me.welsavex.hzdudi.mainmap.MainMapActivity;
import me.welsavex.hzdudi.splash.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the real Application and launcher on Robolectric, against the server
 * stand-in that already runs on this machine (run with -Dtest=StartOnHost; not part of the suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartOnHost {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The loop ends when the splash finishes or the 20000 ms deadline passes. In the second
        // case no activity has been started, next is null and the assertion message below is
        // shown.
        long end = System.currentTimeMillis() + 20000;
        while (!splash.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue("the launcher did not open the main map (is the server stand-in running?)", next != null);
        assertEquals(MainMapActivity.class.getName(), next.getComponent().getClassName());
        MainMapActivity mainMap = Robolectric.buildActivity(MainMapActivity.class, next).setup().get();
        // Reads the boot data the launcher stored; it prints the size of each of its four lists.
        BootData bootData = PrefManager.getBootData(RuntimeEnvironment.getApplication());
        System.out.println("Main map opened (" + mainMap.getClass().getSimpleName() + ") with "
                + bootData.getDistricts().size() + " districts, " + bootData.getMetros().size()
                + " metro lines, " + bootData.getSectionTypes().size() + " section types, "
                + bootData.getCollections().size() + " collections.");
    }
}
