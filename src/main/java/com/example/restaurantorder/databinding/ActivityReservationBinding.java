/*
 * Inflates activity_reservation and binds the month navigation buttons and label, a refresh
 * button, a progress bar, a chip group of days, a date label, the reservation list and a detail
 * text. The constructor is private, so instances come only from inflate, and the root is returned
 * unattached for the caller to set as content.
 */
package com.example.restaurantorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.restaurantorder.R;
import com.google.android.material.chip.ChipGroup;

/** Binding for activity_reservation.xml. */
public final class ActivityReservationBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button btnPrevMonth;
    public final TextView tvMonth;
    public final Button btnNextMonth;
    public final Button btnRefresh;
    public final ProgressBar progress;
    public final ChipGroup dayChips;
    public final TextView tvDate;
    public final RecyclerView reservationList;
    public final TextView tvDetail;

    private ActivityReservationBinding(LinearLayout rootView, Button btnPrevMonth, TextView tvMonth,
            Button btnNextMonth, Button btnRefresh, ProgressBar progress, ChipGroup dayChips, TextView tvDate,
            RecyclerView reservationList, TextView tvDetail) {
        this.rootView = rootView;
        this.btnPrevMonth = btnPrevMonth;
        this.tvMonth = tvMonth;
        this.btnNextMonth = btnNextMonth;
        this.btnRefresh = btnRefresh;
        this.progress = progress;
        this.dayChips = dayChips;
        this.tvDate = tvDate;
        this.reservationList = reservationList;
        this.tvDetail = tvDetail;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityReservationBinding inflate(LayoutInflater inflater) {
        // A null parent with attach false returns the LinearLayout root itself, which is not yet
        // in any view hierarchy.
        View root = inflater.inflate(R.layout.activity_reservation, null, false);
        // Each of the ten lookups may return null without error. btnPrevMonth, btnNextMonth and
        // btnRefresh are all Button, and tvMonth, tvDate and tvDetail are all TextView, so
        // swapping an ID with a sibling of the same type compiles and binds the wrong view.
        return new ActivityReservationBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.btn_prev_month),
                ViewBindings.findChildViewById(root, R.id.tv_month),
                ViewBindings.findChildViewById(root, R.id.btn_next_month),
                ViewBindings.findChildViewById(root, R.id.btn_refresh),
                ViewBindings.findChildViewById(root, R.id.progress),
                ViewBindings.findChildViewById(root, R.id.day_chips),
                ViewBindings.findChildViewById(root, R.id.tv_date),
                ViewBindings.findChildViewById(root, R.id.reservation_list),
                ViewBindings.findChildViewById(root, R.id.tv_detail));
    }
}
