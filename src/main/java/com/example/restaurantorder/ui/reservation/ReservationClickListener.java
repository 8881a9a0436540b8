package com.example.restaurantorder.ui.reservation;

import android.view.View;

/** Click listener whose handler in {@link ReservationActivity} is chosen by {@code kind}. */
public final class ReservationClickListener implements View.OnClickListener {
    public final int kind;
    public final ReservationActivity activity;

    public ReservationClickListener(ReservationActivity reservationActivity, int kind) {
        this.kind = kind;
        this.activity = reservationActivity;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 and 1 go to the previous and next month. Every other value, including negatives,
        // reaches onRefreshClick.
        switch (this.kind) {
            case 0:
                ReservationActivity.onPrevMonthClick(this.activity, view);
                return;
            case 1:
                ReservationActivity.onNextMonthClick(this.activity, view);
                return;
            default:
                ReservationActivity.onRefreshClick(this.activity, view);
                return;
        }
    }
}
