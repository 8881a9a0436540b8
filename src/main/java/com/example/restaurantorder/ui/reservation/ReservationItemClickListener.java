/*
 * Click listener that pairs an owner with a value, both read according to kind. Kind 0 sends a
 * reservation summary to the day adapter's holder handler, and every other kind sends a date
 * string to the activity's day handler.
 */
package com.example.restaurantorder.ui.reservation;

import android.view.View;

import com.example.restaurantorder.data.api.models.ReservationSummary;

/** Click listener carrying an owner and a value, with the handler chosen by {@code kind}. */
public final class ReservationItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object value;

    public ReservationItemClickListener(Object owner, int kind, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ReservationActivity.DayAdapter.VH.onSummaryClick((ReservationActivity.DayAdapter) this.owner, (ReservationSummary) this.value, view);
                return;
            // Here owner must be the ReservationActivity and value a String date, or the casts
            // throw.
            default:
                String date = (String) this.value;
                ReservationActivity.onDayClick((ReservationActivity) this.owner, date, view);
                return;
        }
    }
}
