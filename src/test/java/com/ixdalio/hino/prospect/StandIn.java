package com.ixdalio.hino.prospect;

import android.os.Looper;
import android.provider.Settings;

import com.ixdalio.hino.prospect.domain.engines.LoginEngine;
import com.ixdalio.hino.prospect.domain.engines.SyncDataEngine;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import prospectserver.ProspectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in for tests and the start: on loopback, fresh from its seed for each test, with the
 * app pointed at it through the prospect.server setting.
 */
public final class StandIn {
    public static final String MANAGER = "karen.mills@example.com";
    public static final String MANAGER_PASSWORD = "Manager!21";
    public static final String SALES = "tom.reyes@example.com";
    public static final String SALES_PASSWORD = "Sales!22";

    private static ProspectServer server;

    private StandIn() {
    }

    /** Starts the stand-in from its seed, on the port that the app was pointed at first. */
    public static ProspectServer start() throws IOException {
        int port = 0;
        if (server != null) {
            port = URI.create(server.baseUrl()).getPort();
            server.stop();
        }
        server = ProspectServer.start(port);
        System.setProperty("prospect.server", server.baseUrl());
        // Every call sends the device id, which a device has and Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        return server;
    }

    /** Signs in through LoginEngine, then makes the first full pull, as the login screen does. */
    public static void signIn(String email, String password) {
        assertEquals(-1, LoginEngine.getInstance().auth(email, password).resultCode);
        assertEquals(-1, SyncDataEngine.getInstance().syncData(true, false).resultCode);
    }

    /** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out", tries < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
