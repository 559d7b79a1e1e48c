/*
 * Checks the launcher under Robolectric against the server from AppTestBase. Once the splash
 * screen finishes, it must have started MainMapActivity, stored boot data with 3 districts, 2
 * metros and 3 collections, and sent GET /boot.
 */
package me.welsavex.hzdudi;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import me.welsavex.hzdudi._backbone.pref.PrefManager;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._model.BootData;
import me.welsavex.hzdudi.mainmap.MainMapActivity;
import me.welsavex.hzdudi.splash.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStoresBootDataAndOpensMainMap() {
        // The font field must already be non-null before any activity is built.
        assertNotNull(FontUtil.SongKeBen);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        // Finishing is the sign that the splash is done and has started the next screen.
        idleUntil(() -> splash.isFinishing());

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMapActivity.class.getName(), next.getComponent().getClassName());
        BootData bootData = PrefManager.getBootData(RuntimeEnvironment.getApplication());
        assertEquals(3, bootData.getDistricts().size());
        assertEquals(2, bootData.getMetros().size());
        assertEquals(3, bootData.getCollections().size());
        assertTrue(requested("GET /boot"));
    }
}
