package me.welsavex.hzdudi;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
    public void clearRequests() {
        server.requests.clear();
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
}
