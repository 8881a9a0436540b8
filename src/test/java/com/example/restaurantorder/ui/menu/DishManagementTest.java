/*
 * Tests DishManagementActivity's list, add, edit, recreate, delete and failure paths against a
 * StubServer whose seed yields eight dishes. open() builds the activity and waits for its adapter
 * and categories, which the test reads as fields; row() finds an attached row by title, and
 * sheet() fills the DishEditBottomSheet's name and price. Outcomes are checked on the adapter, on
 * the stub's REST API, through MenuRepository, and through toasts.
 */
package com.example.restaurantorder.ui.menu;

import static com.example.restaurantorder.TestSupport.idle;
import static com.example.restaurantorder.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.StubServer;

import com.example.restaurantorder.R;
import com.example.restaurantorder.TestSupport;
import com.example.restaurantorder.data.api.models.DishManage;
import com.example.restaurantorder.data.repository.MenuRepository;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen qualifier gives the list room for all rows, which row() needs since it searches
 * attached children only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1600dp")
public class DishManagementTest {
    private StubServer stub;
    private DishManagementActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        TestSupport.completeSetup(stub);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private ActivityController<DishManagementActivity> open() {
        ActivityController<DishManagementActivity> controller = Robolectric.buildActivity(DishManagementActivity.class).setup();
        activity = controller.get();
        // Both conditions matter: eight dishes means the whole list arrived, and categories must
        // be present for the edit sheet's dropdown.
        waitUntil("dishes listed", () -> activity.adapter.getItemCount() == 8 && !activity.categories.isEmpty());
        return controller;
    }


    /**
     * A dish whose row is not attached fails with AssertionError even if it is in the adapter.
     */
    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.dish_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.switch_title)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Name and price are overwritten on every call, so confirmDelete passes the dish's own name
     * and price 1 before pressing delete.
     */
    private View sheet(String name, String price) {
        View v = ((DishEditBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("DishEditBottomSheet")).requireView();
        ((TextView) v.findViewById(R.id.et_name)).setText(name);
        ((TextView) v.findViewById(R.id.et_price)).setText(price);
        return v;
    }

    /**
     * Tapping a row opens the edit sheet; its delete button shows an AlertDialog whose positive
     * button confirms.
     */
    private void confirmDelete(String name) {
        row(name).performClick();
        idle();
        sheet(name, "1").findViewById(R.id.btn_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private boolean listed(String name) {
        // Reads the adapter's current list, not views, so it works for rows that are not laid out.
        return activity.adapter.getCurrentList().stream().anyMatch(d -> d.getName().equals(name));
    }

    @Test
    public void listsAddsEditsAndGoesBack() throws Exception {
        ActivityController<DishManagementActivity> controller = open();
        // The subtitle shows the price as ¥28.0; the toggle shows availability, on for this dish
        // and off for the next.
        assertEquals("¥28.0", ((TextView) row("宫保鸡丁").findViewById(R.id.switch_subtitle)).getText().toString());
        assertTrue(((SwitchMaterial) row("宫保鸡丁").findViewById(R.id.toggle)).isChecked());
        assertFalse(((SwitchMaterial) row("扬州炒饭").findViewById(R.id.toggle)).isChecked());

        activity.findViewById(R.id.btn_add).performClick();
        idle();
        View v = sheet("酸辣汤", "15");
        ((TextView) v.findViewById(R.id.et_unit)).setText("碗");
        ((TextView) v.findViewById(R.id.et_description)).setText("开胃");
        ((MaterialAutoCompleteTextView) v.findViewById(R.id.spinner_category)).setText("凉菜", false);
        v.findViewById(R.id.btn_save).performClick();
        waitUntil("added", () -> listed("酸辣汤"));
        // The new dish is appended at index 8, after the eight seeded ones, with its unit and
        // category from the form.
        DishManage added = activity.adapter.getCurrentList().get(8);
        assertEquals(2, added.getCategoryId());
        assertEquals("碗", added.getUnit());

        row("鱼香肉丝").performClick();
        idle();
        sheet("鱼香肉丝", "30").findViewById(R.id.btn_save).performClick();
        // Index 1 is the edited dish, whose price becomes 30.0 from the text 30.
        waitUntil("edited", () -> activity.adapter.getCurrentList().get(1).getPrice() == 30.0);

        // An open sheet, recreated by the system (rotation), closes instead of crashing.
        row("鱼香肉丝").performClick();
        idle();
        // recreate() destroys and rebuilds the activity as a rotation would, and the test then
        // needs the new instance.
        activity = controller.recreate().get();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DishEditBottomSheet"));
        // Nine dishes remain after recreation: the eight seeded plus the one added above.
        waitUntil("listed again", () -> activity.adapter.getItemCount() == 9);

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveChecksInput() {
        open();
        activity.findViewById(R.id.btn_add).performClick();
        idle();
        // Each case is name, price and expected toast: a blank name or price gives one message, a
        // non-numeric price another.
        String[][] cases = {{"", "10", "名称和价格不能为空"}, {"汤", "", "名称和价格不能为空"}, {"汤", "abc", "价格格式不正确"}};
        for (String[] c : cases) {
            sheet(c[0], c[1]).findViewById(R.id.btn_save).performClick();
            idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    /** The dishes the menu screen gets: fetched from the server, falling back to the Room cache. */
    private String menuDishes() throws Exception {
        // runBlocking lets Java call the suspend getDishes by passing the continuation; the check
        // is made on the result's string form.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> MenuRepository.getInstance(activity).getDishes(cont)).toString();
    }

    @Test
    public void deletesAfterConfirmationUnlessOrdered() throws Exception {
        open();
        assertTrue(menuDishes().contains("麻婆豆腐"));
        confirmDelete("麻婆豆腐");
        waitUntil("deleted", () -> !listed("麻婆豆腐"));
        // The dish is gone from both the stub and the repository's result, so the menu screen's
        // source reflects the delete.
        assertFalse(TestSupport.http(stub, "GET", "api/dishes", null).toString().contains("麻婆豆腐"));
        assertFalse(menuDishes().contains("麻婆豆腐"));

        // An order for dish 1 makes the later delete of that dish fail with a toast, and the stub
        // still lists it.
        TestSupport.http(stub, "POST", "api/orders", "{\"tableId\":1,\"orderItems\":[{\"dishId\":1,\"quantity\":1,\"unitPrice\":28.0}]}");
        confirmDelete("宫保鸡丁");
        waitUntil("refused", () -> "删除失败，该菜品可能已有订单".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.http(stub, "GET", "api/dishes", null).toString().contains("宫保鸡丁"));
    }

    @Test
    public void reportsFailedLoad() {
        stub.stop();
        activity = Robolectric.buildActivity(DishManagementActivity.class).setup().get();
        // Two toasts are awaited, the latest reporting the failed dish load; the list stays empty.
        waitUntil("failure reported", () -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("加载菜品失败"));
        assertEquals(0, activity.adapter.getItemCount());
    }
}
