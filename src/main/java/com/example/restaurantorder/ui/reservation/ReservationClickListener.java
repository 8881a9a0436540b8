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
        // kind 0 and 1 pick the first and second handler. Every other value, including negatives,
        // reaches onThirdViewClick.
        switch (this.kind) {
            case 0:
                ReservationActivity.onFirstViewClick(this.activity, view);
                return;
            case 1:
                ReservationActivity.onSecondViewClick(this.activity, view);
                return;
            default:
                ReservationActivity.onThirdViewClick(this.activity, view);
                return;
        }
    }
}
