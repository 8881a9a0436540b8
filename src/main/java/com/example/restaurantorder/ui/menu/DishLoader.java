package com.example.restaurantorder.ui.menu;

import android.widget.Toast;

import com.example.restaurantorder.data.api.models.DishManage;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Loads all dishes off the UI thread and hands the result back through {@link DishManageTask}. */
final class DishLoader implements Runnable {
    final DishManagementActivity activity;

    DishLoader(DishManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            List<DishManage> dishes = BuildersKt.<List<DishManage>>runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> activity.repo.getDishes(null, continuation));
            activity.runOnUiThread(new DishManageTask(activity, dishes, 2));
        } catch (Exception e) {
            activity.runOnUiThread(new DishManageTask(activity, e, 0));
        }
    }

    static void onDishesLoaded(DishManagementActivity activity, List dishes) {
        activity.adapter.submitList(dishes);
    }

    static void onLoadFailed(DishManagementActivity activity, Exception e) {
        Toast.makeText(activity, "加载菜品失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
