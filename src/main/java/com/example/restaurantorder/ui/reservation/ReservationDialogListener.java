package com.example.restaurantorder.ui.reservation;

import android.content.DialogInterface;

import com.example.restaurantorder.data.api.models.ReservationSummary;

/** Dialog button listener for a reservation, with the handler chosen by {@code kind}. */
public final class ReservationDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ReservationActivity activity;
    public final ReservationSummary summary;

    public ReservationDialogListener(ReservationActivity reservationActivity, ReservationSummary reservationSummary, int kind) {
        this.kind = kind;
        this.activity = reservationActivity;
        this.summary = reservationSummary;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // kind 0 picks onActionChosen and any other value onConvertClick. The summary and which are
        // passed through unchanged.
        switch (this.kind) {
            case 0:
                ReservationActivity.onActionChosen(this.activity, this.summary, dialogInterface, which);
                return;
            default:
                ReservationActivity.onConvertClick(this.activity, this.summary, dialogInterface, which);
                return;
        }
    }
}
