package com.example.restaurantorder.ui.menu;

import android.widget.Toast;

import com.example.restaurantorder.data.api.models.Category;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Loads the categories for the edit sheet off the UI thread; a failure comes back through {@link DishManageTask}. */
final class CategoryLoader implements Runnable {
    final DishManagementActivity activity;

    CategoryLoader(DishManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            List<Category> categories = BuildersKt.<List<Category>>runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> activity.repo.getCategories(continuation));
            activity.runOnUiThread(() -> activity.categories = categories);
        } catch (Exception e) {
            activity.runOnUiThread(new DishManageTask(activity, e, 1));
        }
    }

    static void onRequestFailed(DishManagementActivity activity, Exception e) {
        Toast.makeText(activity, "加载分类失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
