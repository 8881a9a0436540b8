/*
 * Drives HomeActivity under Robolectric against a StubServer seeded from stubs/seed.json, with
 * prefs already marking setup as finished. setUp starts the stub, writes the prefs, builds the
 * activity and polls until tabs and dishes have arrived, so every test begins from a loaded menu.
 * Tests click views, then idle the main looper or poll with TestSupport.waitUntil before
 * asserting, because loading and server pushes complete asynchronously. tearDown stops the stub
 * and the SignalR singleton, which would otherwise stay connected into the next test.
 */
package com.example.restaurantorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubServer;

import com.example.restaurantorder.R;
import com.example.restaurantorder.TestSupport;
import com.example.restaurantorder.data.signalr.SignalRClient;
import com.example.restaurantorder.ui.menu.DishManagementActivity;
import com.example.restaurantorder.ui.reservation.ReservationActivity;
import com.example.restaurantorder.ui.tables.TableStatusActivity;
import com.google.android.material.tabs.TabLayout;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menu screen against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer stub;
    private HomeActivity activity;
    private TabLayout tabs;
    private RecyclerView list;

    @Before
    public void setUp() {
        stub = TestSupport.startStub();
        TestSupport.completeSetup(stub);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tabs = activity.findViewById(R.id.tab_layout);
        list = activity.findViewById(R.id.recycler_view);
        // Both counts are required: four tabs means the categories loaded, and three rows means
        // the first tab's dishes were filtered in.
        TestSupport.waitUntil("menu loaded", () -> tabs.getTabCount() == 4 && list.getAdapter().getItemCount() == 3);
    }

    @After
    public void tearDown() {
        stub.stop();
        SignalRClient.INSTANCE.stop();
    }

    /**
     * RecyclerView attaches no children until it is measured and laid out, so the list gets a
     * fixed 1000x2000 size first; position is a child index, which matches the adapter position
     * only while no rows are scrolled off.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string;
     * contentEquals compares as CharSequence, so styled text still matches.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void tabsSortedFilterDishesAndBadgeCountsQuantity() {
        StringBuilder names = new StringBuilder();
        // Each name is followed by a space, which is why the expected string ends with one.
        for (int i = 0; i < tabs.getTabCount(); i++) names.append(tabs.getTabAt(i).getText()).append(' ');
        assertEquals("热菜 凉菜 主食 酒水 ", names.toString());
        assertEquals(0, tabs.getSelectedTabPosition());

        // Tapping tab 1 must narrow the list to that category's two dishes.
        tabs.getTabAt(1).view.performClick();
        TestSupport.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("拍黄瓜", text(row(0), R.id.title_view));
        assertEquals("¥12.50", text(row(0), R.id.subtitle_view));

        // Two taps on the first row and one on the second: the badge must show the summed quantity
        // 3, not the 2 distinct dishes.
        row(0).findViewById(R.id.menu_button).performClick();
        row(0).findViewById(R.id.menu_button).performClick();
        row(1).findViewById(R.id.menu_button).performClick();
        TestSupport.idle();
        TextView badge = activity.findViewById(R.id.badge_view);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void labelToolbarAndFabsOpenTheirScreens() {
        TextView label = activity.findViewById(R.id.table_label);
        // The label is filled asynchronously, so it is polled before being clicked.
        TestSupport.waitUntil("table label", () -> label.getText().toString().equals("餐台：A1"));
        label.performClick();
        TestSupport.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tablePicker"));

        // Each click should start one activity, and next() takes the oldest started intent off the
        // shadow's queue, so clicks and checks must stay paired in this order.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next());
        shadowOf(activity).clickMenuItem(R.id.action_tables);
        assertEquals(TableStatusActivity.class.getName(), next());
        activity.findViewById(R.id.tertiary_fab).performClick();
        assertEquals(ReservationActivity.class.getName(), next());
        activity.findViewById(R.id.secondary_fab).performClick();
        assertEquals(DishManagementActivity.class.getName(), next());
        activity.findViewById(R.id.primary_fab).performClick();
        TestSupport.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("cart"));
    }

    /**
     * Fails with an exception if no activity was started since the last call.
     */
    private String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void orderCreatedOnServerShowsSnackbar() throws Exception {
        // The test waits until the stub counts a SignalR client, so the order below is only posted
        // once a push can reach the app.
        SignalRClient.INSTANCE.start();
        TestSupport.waitUntil("SignalR connected", () -> stub.connectedClients() > 0);
        // The order is created through the REST API directly, so the app can learn of it only
        // through the SignalR push.
        TestSupport.http(stub, "POST", "api/orders",
                "{\"tableId\":2,\"orderItems\":[{\"dishId\":1,\"quantity\":1,\"unitPrice\":28.0}]}");
        View root = activity.findViewById(R.id.tab_layout).getRootView();
        TestSupport.waitUntil("snackbar shown", () -> showsText(root, "新订单"));
    }

    @Test
    public void serverDownShowsErrorOnceAndKeepsCachedDishes() {
        // The stub is stopped before a second HomeActivity is built, so that activity's network
        // loads fail.
        stub.stop();
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView offlineList = offline.findViewById(R.id.recycler_view);
        // Waiting for the first toast, idling again and then requiring the count to be exactly 1
        // shows the failure is reported once, not once per failed request.
        TestSupport.waitUntil("error toast", () -> ShadowToast.shownToastCount() > 0);
        TestSupport.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("无法连接服务器，请检查服务端是否已开启", ShadowToast.getTextOfLatestToast());
        // Eight dishes must still appear with the server down, so the list falls back to locally
        // stored data.
        TestSupport.waitUntil("cached dishes shown", () -> offlineList.getAdapter().getItemCount() == 8);
    }
}
