/*
 * Drives the reservation screen under Robolectric against a stub back end that is started fresh
 * for each test, and checks results both on screen and by asking the stub over HTTP. The month
 * view, the day chips, the rows, the action dialog and the status changes are checked together.
 * One test replaces the back end with its own local HttpServer that holds chosen answers, to prove
 * that a late answer for a month or day already left does not overwrite the newer one. Another
 * test runs the new-reservation poller one pass at a time and reads its notifications through the
 * shadow NotificationManager. The helpers find views by id, chips by day prefix and rows by
 * customer name, and call idle() after clicks so that dialogs and callbacks have run before the
 * next step.
 */
package com.example.restaurantorder.ui.reservation;

import static com.example.restaurantorder.TestSupport.idle;
import static com.example.restaurantorder.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import backend.StubServer;

import com.example.restaurantorder.R;
import com.example.restaurantorder.TestSupport;
import com.example.restaurantorder.data.NewReservationPoller;
import com.google.android.material.chip.ChipGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import storage.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    private StubServer stub;
    /**
     * Set by open(). Every view helper reads from the activity opened last.
     */
    private ReservationActivity activity;

    @Before
    public void setUp() {
        // A new stub per test, so a status or order changed by one test cannot leak into the next.
        stub = TestSupport.startStub();
        TestSupport.completeSetup(stub);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Month view, month switching, a day's list, a reservation's items, and arrive converting it. */
    @Test
    public void browseAndArriveWithItemsConvertsToOrder() throws IOException {
        // Month titles and day numbers come from the real clock, just as the stub's seed dates do.
        LocalDate today = LocalDate.now();
        ChipGroup days = open();
        assertEquals(3, days.getChildCount()); // the seed's days 0, +1 and +3
        assertEquals(title(today), text(R.id.tv_month));
        click(R.id.btn_next_month);
        // Next month has no chips because the stub wraps every seed offset into the current month.
        waitUntil("next month", () -> days.getChildCount() == 0);
        assertEquals(title(today.plusMonths(1)), text(R.id.tv_month));
        click(R.id.btn_prev_month);
        waitUntil("back to this month", () -> days.getChildCount() == 3);

        // 王先生 (table A1, with dishes) is seeded one day after today, wrapping within the month.
        pickDay(days, Math.floorMod(today.getDayOfMonth(), today.lengthOfMonth()) + 1);
        View row = row("王先生");
        assertTrue(((TextView) row.findViewById(R.id.tv_info)).getText().toString().contains("2人  A1"));
        assertEquals("待确认", label("王先生"));
        row.performClick();
        waitUntil("detail with items", () -> text(R.id.tv_detail).contains("×2"));

        // For a reservation with dishes, 到店 is expected to convert it into an order, not just
        // change its status.
        act(row, 0); // 到店
        // Reservation 3 reaching 2 (the stub's arrived code) shows that the convert ran, because
        // the stub's convert sets arrived itself.
        waitUntil("converted", () -> status(3) == 2);
        // Opening the order marks its table occupied (1); this reads the first table in the stub's
        // list.
        assertEquals(1, TestSupport.http(stub, "GET", "api/tables", null).getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt());
        waitUntil("list refreshed", () -> label("王先生").equals("已到店"));
    }

    /** Confirm and arrive without dishes change the status on the stand-in; a refused convert shows 操作失败. */
    @Test
    public void statusActionsAndFailure() {
        ChipGroup days = open();
        pickDay(days, LocalDate.now().getDayOfMonth());
        act(row("张先生"), 1); // 确认
        // 1 is the stub's confirmed code, read back from the stub, not from the screen.
        waitUntil("confirmed", () -> status(1) == 1);
        waitUntil("list refreshed", () -> label("张先生").equals("已确认"));
        act(row("李女士"), 0); // 到店 without dishes
        // The stub refuses to convert a reservation without dishes, so reaching arrived here means
        // the app sent a plain status change.
        waitUntil("arrived", () -> status(2) == 2);

        row("张先生").findViewById(R.id.btn_action).performClick();
        // The stub refuses a convert for a reservation without dishes or one that is not pending
        // or confirmed, and the app is expected to toast the error.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 转为订单
        waitUntil("failure toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("操作失败："));
    }

    /** Quick switches of month, then of day: a late answer for the one left doesn't replace the newer one's. */
    @Test
    public void lateAnswersForALeftMonthOrDayAreDropped() throws Exception {
        // Example: in May, next is 6 and later is 7, so the held queries are "&month=6" and
        // "date=2026-01-07".
        int next = LocalDate.now().plusMonths(1).getMonthValue();
        int later = LocalDate.now().plusMonths(2).getMonthValue();
        String heldMonth = "&month=" + next;
        String heldDay = String.format("date=2026-01-%02d", later);
        // One latch per held query. Each is opened only after the newer answer is already on
        // screen.
        Map<String, CountDownLatch> release = Map.of(heldMonth, new CountDownLatch(1), heldDay, new CountDownLatch(1));
        // Released once per held answer, after its body is written.
        Semaphore answeredLate = new Semaphore(0);
        // A server whose month M has days M and M + 12, each with one reservation named after the
        // day; it holds its answers for next month and for day `later` until they are released.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/api/reservations", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // Only these two exact queries wait. endsWith is used because the month query carries
            // other parameters before the month.
            String held = query.endsWith(heldMonth) ? heldMonth : query.equals(heldDay) ? heldDay : null;
            if (held != null) {
                try {
                    release.get(held).await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // Takes the trailing number after the last non-digit and drops one leading zero:
            // "…&month=10" gives 10, "date=2026-01-07" gives 7 and "date=2026-01-19" gives 19.
            int n = Integer.parseInt(query.replaceAll(".*\\D0?(\\d+)$", "$1"));
            String json = query.startsWith("date=")
                    ? String.format("[{\"id\":%d,\"customerName\":\"客%d\"}]", n, n)
                    : String.format("{\"days\":[{\"date\":\"2026-01-%02d\",\"total\":1},{\"date\":\"2026-01-%02d\",\"total\":1}]}", n, n + 12);
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Signalled after close(), so acquire() returns only once the late answer has been
            // sent.
            if (held != null) answeredLate.release();
        });
        server.start();
        // commit() writes synchronously, so the activity opened next already reads this address.
        AppPrefs.prefs.edit().putString("server_ip", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        try {
            ChipGroup days = open();
            click(R.id.btn_next_month);
            // The first click's answer (next month) is held and the second (later) is answered at
            // once, so the newer month arrives first.
            click(R.id.btn_next_month);
            String laterDay = later + "日（1）";
            waitUntil("the later month's days", () -> days.getChildCount() == 2 && laterDay.equals(((TextView) days.getChildAt(0)).getText().toString()));
            release.get(heldMonth).countDown();
            answeredLate.acquire();
            // Gives the app time to handle the late answer off the main thread and post it; idle()
            // then runs the posted work before the check.
            Thread.sleep(500);
            idle();
            assertEquals(laterDay, ((TextView) days.getChildAt(0)).getText().toString());

            days.getChildAt(0).performClick();
            // Day later is held and day later + 12 is not, so again the newer pick's answer
            // arrives first.
            days.getChildAt(1).performClick();
            waitUntil("the second day's list", () -> row("客" + (later + 12)) != null);
            release.get(heldDay).countDown();
            answeredLate.acquire();
            Thread.sleep(500);
            idle();
            assertNull(row("客" + later));
        } finally {
            // Lets any handler still waiting return, so stop() does not leave threads blocked.
            release.values().forEach(CountDownLatch::countDown);
            server.stop(0);
        }
    }

    /** First pass records what is pending; a new pending reservation notifies once and opens this screen. */
    @Test
    public void pollerNotifiesNewPendingReservationOnce() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        pollOnce(app);
        waitUntil("first pass", () -> app.getSharedPreferences("resv_notify", Context.MODE_PRIVATE).getBoolean("first_run_done", false));
        // The first pass notifies nothing, although the seed already holds pending reservations
        // such as 王先生.
        assertEquals(0, shadowOf(nm).size());

        // Sent without a status, so the stub files it as pending (0) for today.
        addReservation("孙先生", "20:00");
        pollOnce(app);
        waitUntil("notified", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("reservation_notify", n.getChannelId());
        assertEquals(ReservationActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Another pass: only the newer one (listed after 孙先生) is notified.
        nm.cancelAll();
        addReservation("周女士", "21:00");
        pollOnce(app);
        waitUntil("second notified", () -> shadowOf(nm).size() > 0
                && shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("周女士"));
        assertEquals(1, shadowOf(nm).size());
    }

    private ChipGroup open() {
        // setup() takes the activity through create, start and resume, which starts the first
        // month load.
        activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        ChipGroup days = activity.findViewById(R.id.day_chips);
        waitUntil("month days", () -> days.getChildCount() > 0);
        return days;
    }

    private static String title(LocalDate d) {
        return d.getYear() + "年" + d.getMonthValue() + "月";
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Matches "N日" with the 日 included, so day 1 does not also match the chip for day 11 or 21.
     */
    private void pickDay(ChipGroup days, int day) {
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((TextView) days.getChildAt(i)).getText().toString().startsWith(day + "日")) days.getChildAt(i).performClick();
        }
        // Waits only until the list has rows, not until a particular day's rows are shown.
        waitUntil("day list", () -> ((RecyclerView) activity.findViewById(R.id.reservation_list)).getChildCount() > 0);
    }

    /** The day list's row for that customer, or null. */
    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.reservation_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_info)).getText().toString().contains(name)) return row;
        }
        return null;
    }

    private String label(String name) {
        return ((TextView) row(name).findViewById(R.id.tv_status)).getText().toString();
    }

    /** Opens the row's action dialog and picks the item (0 到店, 1 确认, 2 取消, 3 完成). */
    private void act(View row, int which) {
        row.findViewById(R.id.btn_action).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    /**
     * Reads the status from the stub, not the screen. A failed request becomes an AssertionError
     * so that it fails the test.
     */
    private int status(int reservationId) {
        try {
            return TestSupport.http(stub, "GET", "api/reservations/" + reservationId, null).getAsJsonObject().get("status").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The date is today's ISO form, which the stub's LocalDate.parse accepts. Table 3 is used.
     */
    private void addReservation(String name, String time) throws IOException {
        TestSupport.http(stub, "POST", "api/reservations", "{\"customerName\":\"" + name + "\",\"partySize\":2,\"tableId\":3,"
                + "\"reservationDate\":\"" + LocalDate.now() + "\",\"reservationTime\":\"" + time + "\"}");
    }

    /** One poller pass through its own start(): the flag that keeps it to one loop per process is reset. */
    private static void pollOnce(Application app) throws ReflectiveOperationException {
        Field started = NewReservationPoller.class.getDeclaredField("isStarted");
        started.setAccessible(true);
        // Must be reset before every call. Otherwise start() would see the flag from the previous
        // pass.
        started.setBoolean(NewReservationPoller.INSTANCE, false);
        NewReservationPoller.INSTANCE.start(app);
    }

}
