package com.example.restaurantorder.ui.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.restaurantorder.R;
import com.example.restaurantorder.data.api.models.Category;
import com.example.restaurantorder.data.api.models.DishManage;
import com.example.restaurantorder.data.repository.DishAdminRepository;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import kotlin.Unit;

/**
 * 菜品管理：列出全部菜品，点击一行编辑，新增按钮打开空白的编辑弹窗。
 * Requests run one after another on a background thread; their results come back on the UI
 * thread through {@link DishManageTask}.
 */
public final class DishManagementActivity extends AppCompatActivity {
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    DishAdminRepository repo;
    DishManageAdapter adapter;
    /** Loaded once in onCreate; empty until then, so a sheet opened earlier has no categories. */
    List<Category> categories = Collections.emptyList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_management);
        setTitle("菜品管理");
        repo = new DishAdminRepository();
        adapter = new DishManageAdapter(dish -> {
            openEditor((DishManage) dish);
            return Unit.INSTANCE;
        });
        RecyclerView list = findViewById(R.id.dish_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.btn_add).setOnClickListener(new DishManageClickListener(this, 0));
        findViewById(R.id.btn_back).setOnClickListener(new DishManageClickListener(this, 1));
        io.execute(new CategoryLoader(this));
        loadDishes();
    }

    /** Reloads the list from the server; also the sheet's onChanged callback. */
    final void loadDishes() {
        io.execute(new DishLoader(this));
    }

    @Override
    protected void onDestroy() {
        io.shutdown();
        super.onDestroy();
    }

    /** Opens the edit sheet for the dish, or an empty one for a new dish when dish is null. */
    final void openEditor(DishManage dish) {
        new DishEditBottomSheet(dish, categories, () -> {
            loadDishes();
            return Unit.INSTANCE;
        }).show(getSupportFragmentManager(), "DishEditBottomSheet");
    }

    public static void onAddClicked(DishManagementActivity activity, View view) {
        activity.openEditor(null);
    }

    public static void onBackClicked(DishManagementActivity activity, View view) {
        activity.finish();
    }

    /** Loads all dishes off the UI thread and hands the result back through {@link DishManageTask}. */
    static final class DishLoader implements Runnable {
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

    /** Loads the categories for the edit sheet off the UI thread; a failure comes back through {@link DishManageTask}. */
    static final class CategoryLoader implements Runnable {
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
}
