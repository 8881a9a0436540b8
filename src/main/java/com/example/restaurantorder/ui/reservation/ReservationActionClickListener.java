/*
 * Shared click listener for two unrelated targets, with the meaning of target set by kind. Kind 0
 * treats it as a callback for the reservation day adapter's holder, and kind 1 treats it as a
 * TableActionBottomSheet to close.
 */
package com.example.restaurantorder.ui.reservation;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.restaurantorder.ui.tables.TableActionBottomSheet;

import kotlin.jvm.functions.Function0;

/** Click listener for several unrelated targets, with the action chosen by {@code kind}. */
public final class ReservationActionClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Typed as Object because its class depends on kind. The cast in onClick must match.
     */
    public final Object target;

    public ReservationActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // There is no default branch, so any kind other than 0 or 1 does nothing.
        switch (this.kind) {
            case 0:
                ReservationActivity.DayAdapter.VH.onCallbackClick((Function0) this.target, view);
                return;
            case 1:
                TableActionBottomSheet.onCloseClicked((TableActionBottomSheet) this.target, view);
                return;
        }
    }
}
