/*
 * Drives the table-status screen under Robolectric against a stub back end, placing orders
 * straight on the stub over HTTP and then reading the screen's rows and its action and void
 * sheets. Text is gathered by a depth-first walk that appends a newline after each TextView, so a
 * row is found by its first text being exactly the table name. Sheets are looked up by fragment
 * tag and count only while their dialog is showing. The tests check printing, voiding, entering
 * ordering, switching tables, clearing a table and a reload triggered by the SignalR hub,
 * asserting both toasts and the stub's own records.
 */
package com.example.restaurantorder.ui.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RobolectricTestRunner;

import backend.StubServer;

import com.example.restaurantorder.R;
import com.example.restaurantorder.TestSupport;
import com.example.restaurantorder.data.signalr.SignalRClient;
import com.example.restaurantorder.ui.HomeActivity;
import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableStatusTest {
    private StubServer stub;
    private TableStatusActivity activity;

    @Before
    public void setUp() {
        stub = TestSupport.startStub();
        TestSupport.completeSetup(stub);
    }

    @After
    public void tearDown() {
        // Stops the shared client before the stub, so the next test does not start with a live
        // connection.
        SignalRClient.INSTANCE.stop();
        stub.stop();
    }


    /** Places 3 x dish 1 (28.00) and 2 x dish 6 (2.00) at table 2 (A2): 88.00. */
    private void placeOrder() throws Exception {
        // Worked total: 3 × 28.00 = 84.00 plus 2 × 2.00 = 4.00, giving 88.00.
        TestSupport.http(stub, "POST", "api/orders", "{\"tableId\":2,\"orderItems\":[{\"dishId\":1,\"quantity\":3,\"unitPrice\":28.0},"
                + "{\"dishId\":6,\"quantity\":2,\"unitPrice\":2.0}]}");
    }

    private JsonObject stubOrder() throws Exception {
        return TestSupport.http(stub, "GET", "api/orders", null).getAsJsonArray().get(0).getAsJsonObject();
    }

    private void open() {
        activity = Robolectric.buildActivity(TableStatusActivity.class).setup().get();
    }

    /** The text of every TextView under the view, joined. */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.table_list);
        // Waits for the list to contain the name first, so a row still loading does not cause a
        // false failure.
        TestSupport.waitUntil("row " + name, () -> text(list).contains(name + "\n"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // startsWith(name + "\n") keeps "A1" from matching a row that begins "A10".
            if (text(list.getChildAt(i)).startsWith(name + "\n")) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private View sheet(String tag) {
        // Idles first so pending fragment transactions have run before the lookup.
        TestSupport.idle();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.requireView();
    }

    private View openSheet(String table) {
        row(table).performClick();
        return sheet("tableAction");
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        TestSupport.idle();
    }

    private void waitToast(String text) {
        TestSupport.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void occupiedTableListsOrderPrintsVoidsAndEntersOrdering() throws Exception {
        placeOrder();
        open();
        assertTrue(text(row("A2")).contains("4人 · 占用 · ¥88.00"));
        assertTrue(text(row("A1")).contains("2人 · 空闲 · ¥0.00"));

        View s = openSheet("A2");
        assertEquals("宫保鸡丁\n×3\n¥84.00\n米饭\n×2\n¥4.00\n", text(s.findViewById(R.id.order_list)));
        assertEquals("¥88.00", ((TextView) s.findViewById(R.id.order_total)).getText().toString());
        // The order button is hidden on an occupied table and shown on a free one (see the switch
        // test).
        assertEquals(View.GONE, s.findViewById(R.id.btn_order).getVisibility());
        click(s, R.id.btn_print);
        waitToast("已发送打印指令（1 单）");
        assertEquals(1, stub.printedReceipts().size());

        click(openSheet("A2"), R.id.btn_void);
        View v = sheet("voidItems");
        click(v, R.id.btn_confirm);
        // Confirming with nothing chosen only toasts; no request is expected.
        assertEquals(activity.getString(R.string.void_items_empty), ShadowToast.getTextOfLatestToast());
        View first = ((RecyclerView) v.findViewById(R.id.recycler_view)).getChildAt(0);
        // Two taps mark 2 of the first line, 宫保鸡丁, for voiding.
        click(first, R.id.btn_plus);
        click(first, R.id.btn_plus);
        click(v, R.id.btn_confirm);
        waitToast("退菜成功，金额已冲减");
        // The stub subtracts the voided quantity: 28.00 × (3 − 2) + 2.00 × 2 = 32.00.
        assertEquals(32.0, stubOrder().get("totalAmount").getAsDouble(), 0.001);
        TestSupport.waitUntil("reloaded", () -> text(row("A2")).contains("¥32.00"));

        click(openSheet("A2"), R.id.btn_enter_order);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The table id is handed to HomeActivity as the "tableId" extra.
        assertEquals(2, next.getIntExtra("tableId", -1));
    }

    @Test
    public void switchMovesOrderThenClearFreesTable() throws Exception {
        placeOrder();
        open();
        click(openSheet("A2"), R.id.btn_switch);
        // Picks the first offered target. The stub accepts only a free one, and A1 is expected
        // here.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitUntil("moved", () -> text(row("A1")).contains("占用 · ¥88.00"));
        assertEquals("A1", stubOrder().get("tableNumber").getAsString());

        View free = openSheet("A2");
        for (int id : new int[] {R.id.btn_enter_order, R.id.btn_print, R.id.btn_clear_table, R.id.btn_switch, R.id.btn_void}) {
            // Once A2 is free, every action that needs an open order is hidden.
            assertEquals(View.GONE, free.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, free.findViewById(R.id.btn_order).getVisibility());
        click(free, R.id.btn_close_sheet);

        // The stub marks A1's open orders paid and frees the table.
        click(openSheet("A1"), R.id.btn_clear_table);
        TestSupport.waitUntil("cleared", () -> text(row("A1")).contains("空闲 · ¥0.00"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderPlacedElsewhereReloadsList() throws Exception {
        SignalRClient.INSTANCE.start();
        open();
        // Waits until the hub counts a connected client. The stub's hub only sends to connections
        // that have finished the handshake, so a push sent earlier would be missed.
        TestSupport.waitUntil("hub connected", () -> stub.connectedClients() > 0);
        assertTrue(text(row("A2")).contains("空闲 · ¥0.00"));
        // The order is placed straight on the stub, not through this screen, and the row is
        // expected to change with no user action.
        placeOrder();
        TestSupport.waitUntil("pushed", () -> text(row("A2")).contains("占用 · ¥88.00"));
    }
}
