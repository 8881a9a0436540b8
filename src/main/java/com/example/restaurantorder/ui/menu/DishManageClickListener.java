/*
 * Sends a click to DishManagementActivity: kind 0 opens the add handler, and any other value goes
 * to the back handler. The activity and the view are passed through.
 */
package com.example.restaurantorder.ui.menu;

import android.view.View;

/** Click listener whose handler in {@link DishManagementActivity} is chosen by {@code kind}. */
public final class DishManageClickListener implements View.OnClickListener {
    public final int kind;
    public final DishManagementActivity activity;

    public DishManageClickListener(DishManagementActivity dishManagementActivity, int kind) {
        this.kind = kind;
        this.activity = dishManagementActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DishManagementActivity.onAddClicked(this.activity, view);
                return;
            // Every kind except 0, including negatives, is handled as back.
            default:
                DishManagementActivity.onBackClicked(this.activity, view);
                return;
        }
    }
}
