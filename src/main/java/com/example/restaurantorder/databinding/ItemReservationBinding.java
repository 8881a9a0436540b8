/*
 * Inflates one item_reservation row and binds its info text, status text and action button, with
 * inflate as the only way to build an instance.
 */
package com.example.restaurantorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.restaurantorder.R;

/** Binding for item_reservation.xml, one row of ReservationActivity's day list. */
public final class ItemReservationBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvInfo;
    public final TextView tvStatus;
    public final Button btnAction;

    private ItemReservationBinding(LinearLayout rootView, TextView tvInfo, TextView tvStatus, Button btnAction) {
        this.rootView = rootView;
        this.tvInfo = tvInfo;
        this.tvStatus = tvStatus;
        this.btnAction = btnAction;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemReservationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent goes straight to the inflater, so parent supplies layout params. When it
        // is false, the returned view is the new row, which the cast below needs.
        View root = inflater.inflate(R.layout.item_reservation, parent, attachToParent);
        // tvInfo and tvStatus are both TextView, so their IDs must stay in this order. An absent
        // ID leaves its field null.
        return new ItemReservationBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.tv_info),
                ViewBindings.findChildViewById(root, R.id.tv_status),
                ViewBindings.findChildViewById(root, R.id.btn_action));
    }
}
