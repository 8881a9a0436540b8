/*
 * Exercises the cart and table picker bottom sheets on HomeActivity, reading and changing state
 * through the activity's HomeViewModel. start() builds the activity and waits until dishes and
 * tables are loaded; open() clicks a home view and returns the dialog's view, and shown()
 * re-measures it after each change so its lists have attached rows. Checkout is verified on the
 * StubServer's REST API, the picker's choice through AppPrefs, and persistence by building a new
 * activity with start().
 */
package com.example.restaurantorder.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import backend.StubServer;

import com.example.restaurantorder.R;
import com.example.restaurantorder.TestSupport;
import com.example.restaurantorder.data.api.models.Dish;
import com.example.restaurantorder.ui.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storage.AppPrefs;

/** The cart with checkout, and the table picker, on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CartAndTablePickerTest {
    private StubServer stub;
    private HomeActivity activity;
    private HomeViewModel model;

    @Before
    public void setUp() {
        stub = TestSupport.startStub();
        TestSupport.completeSetup(stub);
        start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void start() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With the activity as owner, the provider returns the same HomeViewModel the activity
        // uses, so calls on model drive the real screen.
        model = new ViewModelProvider(activity).get(HomeViewModel.class);
        TestSupport.waitUntil("menu and tables loaded",
                () -> !model.getDishes().getValue().isEmpty() && !model.getTables().getValue().isEmpty());
    }

    private Dish dish(int id) {
        // get() throws if no loaded dish has this ID.
        return model.getDishes().getValue().stream().filter(d -> d.getId() == id).findFirst().get();
    }

    /** Opens a sheet by clicking the home view, returns the sheet's laid-out view. */
    private View open(int homeViewId, String tag) {
        activity.findViewById(homeViewId).performClick();
        TestSupport.idle();
        return shown(tag);
    }

    private View shown(String tag) {
        // requireView throws if the sheet has no view, so this must follow an idle after opening;
        // the view is measured 800 wide with unbounded height and laid out at that height so its
        // lists lay out every row.
        View view = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 800, view.getMeasuredHeight());
        return view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    @Test
    public void cartChangesLinesAndCheckoutPlacesTheOrder() throws Exception {
        View sheet = open(R.id.primary_fab, "cart");
        assertEquals("共 0 件 · ¥0.00", text(sheet, R.id.summary_text));
        assertFalse(sheet.findViewById(R.id.checkout_button).isEnabled());

        // Two of dish 1 and one of dish 4 give 3 items, and the expected total ¥68.50 is 2 × 28.00
        // + 12.50.
        model.addToCart(dish(1));
        model.addToCart(dish(1));
        model.addToCart(dish(4));
        TestSupport.idle();
        sheet = shown("cart");
        assertEquals("共 3 件 · ¥68.50", text(sheet, R.id.summary_text));
        assertTrue(sheet.findViewById(R.id.checkout_button).isEnabled());
        RecyclerView list = sheet.findViewById(R.id.cart_list);
        // Rows attach only after the update is laid out, so the count is polled; the second row
        // holds dish 4.
        TestSupport.waitUntil("two cart rows", () -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("拍黄瓜", text(row, R.id.cart_item_name));

        row.findViewById(R.id.cart_item_plus).performClick();
        TestSupport.idle();
        // The cart is keyed by dish ID; the plus tap raised dish 4 from 1 to 2.
        assertEquals(2, model.getCart().getValue().get(4).getQuantity());
        sheet = shown("cart");
        TestSupport.waitUntil("quantity 2 shown", () -> "2".equals(text(list.getChildAt(1), R.id.cart_item_quantity)));
        // Two minus taps take dish 4 from 2 to 1 and then from 1 to 0, and at 0 the line is
        // removed, leaving 2 × 28.00 = ¥56.00.
        list.getChildAt(1).findViewById(R.id.cart_item_minus).performClick();
        TestSupport.idle();
        // Laying the sheet out again rebinds the row before the next tap.
        sheet = shown("cart");
        list.getChildAt(1).findViewById(R.id.cart_item_minus).performClick();
        TestSupport.idle();
        sheet = shown("cart");
        assertNull("- at 1 removes the line", model.getCart().getValue().get(4));
        TestSupport.waitUntil("one cart row", () -> list.getChildCount() == 1);
        assertEquals("共 2 件 · ¥56.00", text(sheet, R.id.summary_text));

        sheet.findViewById(R.id.checkout_button).performClick();
        TestSupport.waitUntil("order placed", () -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub holds only this order, so get(0) is it: table A1, the one shown before any
        // pick, total 56.0 and one line of two of dish 1.
        JsonArray orders = TestSupport.http(stub, "GET", "api/orders", null).getAsJsonArray();
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("A1", order.get("tableNumber").getAsString());
        assertEquals(56.0, order.get("totalAmount").getAsDouble(), 0.001);
        JsonObject line = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1, line.get("dishId").getAsInt());
        assertEquals(2, line.get("quantity").getAsInt());
        assertTrue(model.getCart().getValue().isEmpty());
        assertNull("sheet closed", activity.getSupportFragmentManager().findFragmentByTag("cart"));
        // The table list refreshes asynchronously, so the status change of the selected table is
        // polled.
        TestSupport.waitUntil("table occupied", () -> model.selectedTable().getStatus() == 1);
    }

    @Test
    public void checkoutWithServerDownShowsFailure() {
        // The cart line is added and the sheet opened while the stub is up, so only checkout
        // fails, and the cart must keep its single line.
        model.addToCart(dish(2));
        View sheet = open(R.id.primary_fab, "cart");
        stub.stop();
        sheet.findViewById(R.id.checkout_button).performClick();
        TestSupport.waitUntil("failure toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下单失败："));
        assertEquals(1, model.getCart().getValue().size());
    }

    @Test
    public void pickerListsTablesAndKeepsTheChoice() {
        View picker = open(R.id.table_label, "tablePicker");
        RecyclerView list = picker.findViewById(R.id.picker_list);
        // Five seeded tables are all attached once shown() laid the sheet out; the row at index 3
        // is B1 with six seats, idle, marked in holo green dark.
        assertEquals(5, list.getChildCount());
        View row = list.getChildAt(3);
        assertEquals("B1", text(row, R.id.table_name));
        assertEquals("6 人", text(row, R.id.table_seats));
        assertEquals("空闲", text(row, R.id.table_status));
        assertEquals(activity.getColor(android.R.color.holo_green_dark),
                ((ColorDrawable) row.findViewById(R.id.status_bar).getBackground()).getColor());

        // A tap right after the list is updated, before relayout, has no position and picks nothing.
        ((TablePickerBottomSheet.TableAdapter) list.getAdapter()).submit(model.getTables().getValue());
        row.performClick();
        TestSupport.idle();
        // 0 is the default passed to getInt, so nothing was saved.
        assertEquals(0, AppPrefs.prefs.getInt("table_id", 0));
        // After shown() lays the list out again, the freshly bound row has a position, and the tap
        // saves B1's table ID 4, updates the label and closes the picker.
        row = shown("tablePicker").<RecyclerView>findViewById(R.id.picker_list).getChildAt(3);
        row.performClick();
        TestSupport.idle();
        assertEquals(4, AppPrefs.prefs.getInt("table_id", 0));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.table_label).contains("B1"));
        assertNull("picker closed", activity.getSupportFragmentManager().findFragmentByTag("tablePicker"));

        // The cart shows the chosen table, and tapping its table row reopens the picker.
        View cart = open(R.id.primary_fab, "cart");
        assertEquals("B1 ▼", text(cart, R.id.table_text));
        cart.findViewById(R.id.table_row).performClick();
        TestSupport.idle();
        shown("tablePicker");

        // start() builds a new activity and model, so the label can show B1 again only from the
        // saved table_id.
        start();
        assertTrue("kept after restart", text(activity.getWindow().getDecorView(), R.id.table_label).contains("B1"));
    }
}
