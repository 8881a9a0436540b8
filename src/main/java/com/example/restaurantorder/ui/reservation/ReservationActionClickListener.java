package com.example.restaurantorder.ui.reservation;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.restaurantorder.ui.tables.TableActionBottomSheet;
import com.google.android.material.datepicker.k_2;

import d1.d_2;
import d1.j_2;
import d1.v_2;

/** Click listener for several unrelated targets, with the action chosen by {@code kind}. */
public final class ReservationActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ReservationActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // target's runtime type must match kind; a wrong pairing throws ClassCastException.
        switch (this.kind) {
            case 0:
                ReservationActivity.DayAdapter.VH.onCallbackClick((K1.a_2) this.target, view);
                return;
            case 1:
                TableActionBottomSheet.onCloseClicked((TableActionBottomSheet) this.target, view);
                return;
            case 2:
                ((k_2) this.target).g();
                throw null;
            case 3:
                // Clear the field's text
                d_2 clearHandler = (d_2) this.target;
                EditText editText = clearHandler.i;
                // With no field there is nothing to clear, and q() is skipped too.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearHandler.q();
                    return;
                }
                return;
            case 4:
                ((j_2) this.target).u();
                return;
            default:
                // Toggle password masking, keeping the cursor position
                v_2 passwordHandler = (v_2) this.target;
                TextView textView = passwordHandler.f;
                if (textView != null) {
                    // The caret is saved before the transformation swap and restored after it.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView currentView = passwordHandler.f;
                    // A masked field is unmasked; anything else, including no transformation, gets
                    // masked.
                    if (currentView == null || !(currentView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordHandler.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordHandler.f.setTransformationMethod(null);
                    }
                    // getSelectionEnd returns -1 when there is no selection, and that value is not
                    // passed to setSelection.
                    if (selectionEnd >= 0) {
                        passwordHandler.f.setSelection(selectionEnd);
                    }
                    passwordHandler.q();
                    return;
                }
                return;
        }
    }
}
