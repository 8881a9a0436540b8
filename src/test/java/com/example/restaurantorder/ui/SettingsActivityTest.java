/*
 * Drives SettingsActivity against two StubServers seeded from the same file, with setup already
 * completed against the first. setUp reads the address and worker ID fields, tests type into them,
 * and save() clicks the finish button and idles. One test checks that saving a reachable second
 * address updates prefs, moves the SignalR connection and Retrofit calls, and makes a paused
 * HomeActivity reload from the new server on resume. The other checks that blank or unreachable
 * input saves nothing and leaves the screen open.
 */
package com.example.restaurantorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubServer;

import com.example.restaurantorder.R;
import com.example.restaurantorder.TestSupport;
import com.example.restaurantorder.data.api.RetrofitClient;
import com.example.restaurantorder.data.signalr.SignalRClient;

import java.nio.file.Paths;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import storage.AppPrefs;

/** Settings changes the server address and worker ID. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private StubServer stub;
    private StubServer second;
    private SettingsActivity activity;
    private EditText address;
    private EditText workerId;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        // The second stub is started directly rather than through startStub, so singletons are not
        // reset again and discovery keeps pointing at the first.
        second = StubServer.start(0, 0, Paths.get("stubs/seed.json"));
        TestSupport.completeSetup(stub);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        address = activity.findViewById(R.id.form_first_input);
        workerId = activity.findViewById(R.id.form_second_input);
    }

    @After
    public void tearDown() {
        SignalRClient.INSTANCE.stop();
        stub.stop();
        second.stop();
    }

    private void save() {
        activity.findViewById(R.id.form_finish).performClick();
        TestSupport.idle();
    }

    @Test
    public void savingASecondServerSwitchesApiSignalRAndTheOpenMenu() throws Exception {
        // The home screen is opened on the first server, then paused, so resuming it later shows
        // whether it reloads from the new one.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView dishes = home.get().findViewById(R.id.recycler_view);
        TestSupport.waitUntil("menu from the first", () -> dishes.getAdapter().getItemCount() == 3);
        home.pause();
        // A dish is added on the second server only, so the home list's count tells the servers
        // apart: three from the first, four after the switch.
        TestSupport.http(second, "POST", "api/dishes", "{\"categoryId\":1,\"name\":\"回锅肉\",\"price\":30.0,\"isAvailable\":true}");
        assertEquals(stub.baseUrl(), address.getText().toString());
        assertEquals("0001", workerId.getText().toString());
        SignalRClient.INSTANCE.start();
        // The connection must be on the first server before saving, or the later move could not be
        // observed.
        TestSupport.waitUntil("SignalR on the first", () -> stub.connectedClients() == 1);

        // The address is typed without a scheme, yet the saved value must equal second.baseUrl(),
        // so saving normalises it.
        address.setText("127.0.0.1:" + second.httpPort());
        workerId.setText("42");
        save();
        TestSupport.waitUntil("saved", activity::isFinishing);
        assertEquals(second.baseUrl(), AppPrefs.prefs.getString("server_ip", null));
        assertEquals("42", AppPrefs.prefs.getString("worker_id", null));
        // Both counts are checked: the client must be connected to the second server and gone from
        // the first.
        TestSupport.waitUntil("SignalR moved", () -> second.connectedClients() == 1 && stub.connectedClients() == 0);
        home.resume();
        TestSupport.waitUntil("menu from the second", () -> dishes.getAdapter().getItemCount() == 4);

        stub.stop();
        // With the first stub stopped, this call can only succeed if RetrofitClient now targets
        // the second server; runBlocking lets Java call the suspend function by passing the
        // continuation.
        List<?> categories = (List<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> RetrofitClient.api().getCategories(cont));
        assertFalse(categories.isEmpty());
    }

    @Test
    public void blankOrUnreachableAddressSavesNothing() {
        workerId.setText("42");
        // A whitespace-only address is rejected at once with a toast.
        address.setText(" ");
        save();
        assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());

        // Nothing is expected to answer on port 1, so this is the unreachable case; its toast
        // arrives asynchronously and is polled.
        address.setText("127.0.0.1:1");
        save();
        TestSupport.waitUntil("refusal", () -> "无法连接，请确认地址正确".equals(ShadowToast.getTextOfLatestToast()));
        // Prefs keep the first server and worker ID, and the activity stays open.
        assertEquals(stub.baseUrl(), AppPrefs.prefs.getString("server_ip", null));
        assertEquals("0001", AppPrefs.prefs.getString("worker_id", null));
        assertFalse(activity.isFinishing());
    }
}
