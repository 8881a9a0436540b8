package com.example.restaurantorder.ui;

import android.view.View;

/**
 * One listener class serves the table label and the three FABs, and kind picks between them.
 */
public final class HomeActivityClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    // 0 table picker, 1 cart, 2 reservations, anything else dish management.
    public final int kind;

    public HomeActivityClickListener(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                HomeActivity.showTablePicker(this.activity, view);
                break;
            case 1:
                HomeActivity.onCartClick(this.activity, view);
                break;
            case 2:
                HomeActivity.openReservation(this.activity, view);
                break;
            default:
                HomeActivity.openDishManagement(this.activity, view);
        }
    }
}
