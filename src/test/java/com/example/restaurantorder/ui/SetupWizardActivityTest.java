/*
 * Drives SetupWizardActivity against a StubServer that startStub has exposed for discovery through
 * system properties. Tests cover discovery listing the stub and connecting on tap, manual address
 * checks, the worker ID field's filtering and default, skipping straight to HomeActivity when
 * setup is already done, and the title shown when no server answers. Each test calls launch()
 * itself, so prefs can be prepared beforehand. Asynchronous steps are awaited with waitUntil,
 * mostly on the second form frame becoming visible.
 */
package com.example.restaurantorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubServer;

import com.example.restaurantorder.R;
import com.example.restaurantorder.TestSupport;
import com.example.restaurantorder.data.signalr.SignalRClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storage.AppPrefs;

/** The setup wizard against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardActivityTest {
    private StubServer stub;
    private SetupWizardActivity activity;

    @Before
    public void setUp() {
        // completeSetup is not called, so setup_completed is unset unless a test sets it.
        stub = TestSupport.startStub();
    }

    @After
    public void tearDown() {
        stub.stop();
        SignalRClient.INSTANCE.stop();
    }

    private void launch() {
        activity = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.form_title)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * The second frame becoming visible marks that a connection succeeded and the wizard moved to
     * step 2.
     */
    private void waitForStep2() {
        TestSupport.waitUntil("step 2", () -> activity.findViewById(R.id.form_second_frame).getVisibility() == View.VISIBLE);
    }

    @Test
    public void discoversTheStandInConnectsOnTapAndFinishes() {
        launch();
        RecyclerView list = activity.findViewById(R.id.form_list);
        // Discovery is asynchronous; exactly one row is expected because only this stub answers on
        // the discovery port.
        TestSupport.waitUntil("discovery", () -> list.getChildCount() == 1);
        assertEquals("发现 1 台服务器，点击即可连接", title());
        View row = list.getChildAt(0);
        // The row's subtitle is the server base URL, the same value later saved as server_ip.
        assertEquals(stub.baseUrl(), ((TextView) row.findViewById(R.id.pair_subtitle)).getText().toString());

        row.performClick();
        waitForStep2();
        assertEquals("已连接到 " + stub.baseUrl(), ShadowToast.getTextOfLatestToast());
        assertEquals(stub.baseUrl(), AppPrefs.prefs.getString("server_ip", null));

        // Finishing with an empty worker ID saves the default 0001, marks setup completed, starts
        // HomeActivity and closes the wizard; SignalR then connects to the saved server.
        click(R.id.form_finish);
        assertEquals("0001", AppPrefs.prefs.getString("worker_id", null));
        assertTrue(AppPrefs.prefs.getBoolean("setup_completed", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        TestSupport.waitUntil("SignalR connected", () -> stub.connectedClients() == 1);
    }

    @Test
    public void manualAddressIsCheckedBeforeItIsSaved() {
        launch();
        EditText address = activity.findViewById(R.id.form_first_input);
        // Connecting with an empty address only shows a toast.
        click(R.id.form_connect);
        assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());

        address.setText("127.0.0.1:1");
        click(R.id.form_connect);
        TestSupport.waitUntil("refusal", () -> "无法连接，请确认地址正确".equals(ShadowToast.getTextOfLatestToast()));
        // A refused connection saves no server_ip.
        assertNull(AppPrefs.prefs.getString("server_ip", null));

        // The trailing slash is accepted, and the saved value must still be exactly baseUrl().
        address.setText("127.0.0.1:" + stub.httpPort() + "/");
        click(R.id.form_connect);
        waitForStep2();
        assertEquals(stub.baseUrl(), AppPrefs.prefs.getString("server_ip", null));
    }

    @Test
    public void workerIdKeepsDigitsOnlyAndDefaultsTo0001() {
        launch();
        EditText workerId = activity.findViewById(R.id.form_second_input);
        // Example: typing 12a3456789 drops the letter, leaving 123456789, and the field keeps only
        // eight digits, 12345678.
        workerId.setText("12a3456789");
        assertEquals("12345678", workerId.getText().toString());
        click(R.id.form_finish);
        assertEquals("12345678", AppPrefs.prefs.getString("worker_id", null));

        // Whitespace-only input counts as blank and saves the default 0001.
        workerId.setText("  ");
        click(R.id.form_finish);
        assertEquals("0001", AppPrefs.prefs.getString("worker_id", null));
    }

    @Test
    public void finishedSetupGoesStraightHome() {
        // With setup_completed already saved, launching must start HomeActivity and finish at
        // once.
        TestSupport.completeSetup(stub);
        launch();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noServerAnsweringSaysSo() {
        // Stopping the stub first means discovery gets no answer; the search button being enabled
        // again marks the end of the search.
        stub.stop();
        launch();
        TestSupport.waitUntil("discovery done", () -> activity.findViewById(R.id.form_search).isEnabled());
        assertTrue(title().startsWith("未发现服务器"));
    }
}
