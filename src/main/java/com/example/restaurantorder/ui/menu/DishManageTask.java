/*
 * Runnable that hands a load outcome to DishManagementActivity. kind 0 reports a dish-load error,
 * kind 1 reports a category request error, and any other kind delivers the loaded dish list.
 */
package com.example.restaurantorder.ui.menu;

import java.util.List;

import com.example.restaurantorder.ui.menu.DishManagementActivity.CategoryLoader;
import com.example.restaurantorder.ui.menu.DishManagementActivity.DishLoader;

/** Task that hands a load result or an error back to {@link DishManagementActivity}, chosen by {@code kind}. */
public final class DishManageTask implements Runnable {
    public final int kind;
    public final DishManagementActivity activity;
    /**
     * Holds an Exception for kinds 0 and 1 and a List otherwise. A mismatched pairing fails with a
     * ClassCastException in run.
     */
    public final Object payload;

    public DishManageTask(DishManagementActivity dishManagementActivity, Object payload, int kind) {
        this.kind = kind;
        this.activity = dishManagementActivity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DishLoader.onLoadFailed(this.activity, (Exception) this.payload);
                return;
            case 1:
                CategoryLoader.onRequestFailed(this.activity, (Exception) this.payload);
                return;
            // Unchecked cast. The list's element type is not verified here.
            default:
                DishLoader.onDishesLoaded(this.activity, (List) this.payload);
                return;
        }
    }
}
