/*
 * Robolectric tests of app start-up against a local StubServer. setUp starts the stub and
 * completes setup through TestSupport before each test, and tearDown stops the stub. Tests call
 * app.onCreate or the SignalR client directly. They then poll with TestSupport.waitUntil for
 * background results: dishes in the Room table, a connected client on the stub, flags in the
 * resv_notify preferences, or log lines.
 */
package com.example.restaurantorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import backend.StubServer;

import com.example.restaurantorder.data.api.models.Dish;
import com.example.restaurantorder.data.local.AppDatabase;
import com.example.restaurantorder.data.signalr.SignalRClient;
import com.example.restaurantorder.ui.home.HomeViewModel;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app start after setup (menu cached in Room, reservation poller, SignalR). */
@RunWith(RobolectricTestRunner.class)
public class RestaurantApplicationTest {
    private StubServer stub;
    private RestaurantApplication app;

    @Before
    public void setUp() {
        stub = TestSupport.startStub();
        app = ApplicationProvider.getApplicationContext();
        TestSupport.completeSetup(stub);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private int cachedDishes() {
        // Counts rows of the dishes table with raw SQL through Room's open helper;
        // try-with-resources closes the cursor.
        try (Cursor c = AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM dishes")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void startAfterSetupCachesMenuWatchesReservationsAndConnectsSignalR() {
        // Robolectric created the application before setUp ran, so onCreate is called again to run
        // start-up now that setup is complete.
        app.onCreate();

        TestSupport.waitUntil("dishes cached", () -> cachedDishes() > 0);
        TestSupport.waitUntil("SignalR connected", () -> stub.connectedClients() == 1);
        TestSupport.waitUntil("first poll recorded", () -> app.getSharedPreferences("resv_notify", Context.MODE_PRIVATE)
                .getBoolean("first_run_done", false));
        Set<String> seen = app.getSharedPreferences("resv_notify", Context.MODE_PRIVATE).getStringSet("seen_ids", null);
        // The first poll has stored the ids of pending reservations it saw.
        assertTrue("pending reservations recorded", seen != null && !seen.isEmpty());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same first pass must post no notification, even though ids were recorded.
        assertEquals("first pass notifies nothing", 0, shadowOf(nm).size());
    }

    /** SignalR that could not reach the server connects on a later start once it is back. */
    @Test
    public void signalRConnectsOnALaterStartAfterAFailedOne() throws IOException {
        // The port is kept so the stub can come back on the same address.
        int port = stub.httpPort();
        stub.stop();
        // The first start happens with the server down; the test waits for the logged connect
        // error.
        SignalRClient.INSTANCE.start();
        TestSupport.waitUntil("connect failed", () -> ShadowLog.getLogsForTag("SignalRClient").stream()
                .anyMatch(log -> log.msg.startsWith("SignalR connect error")));
        // Restarted on the saved port with the seed data.
        stub = StubServer.start(port, 0, Paths.get("stubs/seed.json"));
        TestSupport.waitUntil("connected on a later start", () -> {
            // start is called again on every poll, so the test passes once any later start
            // connects.
            SignalRClient.INSTANCE.start();
            return stub.connectedClients() == 1;
        });
    }

    @Test
    public void serverDownKeepsCachedDishesAndReportsError() {
        app.onCreate();
        TestSupport.waitUntil("dishes cached", () -> cachedDishes() > 0);
        // Snapshot of the cached count before the server goes away.
        int cached = cachedDishes();
        stub.stop();

        // A new model created after the stop, so its load can only fail over the network.
        HomeViewModel model = new HomeViewModel(app);
        model.loadMenu();
        // Waits until loading is exactly false; a null value keeps waiting.
        TestSupport.waitUntil("load finished", () -> Boolean.FALSE.equals(model.getLoading().getValue()));
        List<Dish> dishes = model.getDishes().getValue();
        // The menu falls back to the cache, with the same number of dishes as before.
        assertEquals(cached, dishes.size());
        // The message the model reports when the server cannot be reached.
        assertEquals("无法连接服务器，请检查服务端是否已开启", model.getErrorMsg().getValue());
    }
}
