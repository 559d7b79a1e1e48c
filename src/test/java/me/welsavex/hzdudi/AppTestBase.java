package me.welsavex.hzdudi;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import me.welsavex.hzdudi._backbone.pref.PrefManager;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.BootData;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, started once in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(18080);
        }
    }

    @Before
    public void clearRequests() throws Exception {
        server.requests.clear();
        // FileProvider keeps the first share's cache dir in a static map, and every test has its own dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the server's boot data as the launcher does. */
    protected static BootData storeBootData() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18080/boot").openStream()) {
            String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            BootData bootData = Utils.fromJson(json, BootData.class);
            PrefManager.setBootData(RuntimeEnvironment.getApplication(), bootData);
            return bootData;
        }
    }

    /** Whether the server got a request that starts with the given text. */
    protected static boolean requested(String start) {
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.startsWith(start)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A person's tap on the map where the given point lies, through the stand-in's projection. */
    protected static void tapMap(TextureMapView mapView, double lat, double lng) {
        MapStatus s = mapView.getMap().getMapStatus();
        double degPerPx = 360 / (256 * Math.pow(2, s.zoom));
        float x = (float) ((lng - s.bound.southwest.longitude) / degPerPx);
        float y = (float) ((s.bound.northeast.latitude - lat) / degPerPx);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
