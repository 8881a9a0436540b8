/*
 * Holds the view references of the dish edit bottom sheet, so callers read them as fields instead
 * of looking each one up. The constructor stores exactly what it is given, and getRoot returns the
 * top LinearLayout.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

/** View binding for layout bottom_sheet_dish_edit. */
public final class BottomSheetDishEditBinding implements ViewBinding {
    /**
     * Private, unlike the other fields; it is reached only through getRoot.
     */
    private final LinearLayout rootView;
    public final MaterialButton btnDelete;
    public final MaterialButton btnSave;
    public final TextInputEditText etDescription;
    public final TextInputEditText etName;
    public final TextInputEditText etPrice;
    public final TextInputEditText etUnit;
    public final MaterialAutoCompleteTextView spinnerCategory;
    public final MaterialSwitch switchAvailable;
    public final TextView tvTitle;

    /**
     * Arguments are stored without null checks, so a missing view surfaces only when that field is
     * used.
     */
    public BottomSheetDishEditBinding(LinearLayout rootView, MaterialButton btnDelete, MaterialButton btnSave,
            TextInputEditText etDescription, TextInputEditText etName, TextInputEditText etPrice,
            TextInputEditText etUnit, MaterialAutoCompleteTextView spinnerCategory, MaterialSwitch switchAvailable,
            TextView tvTitle) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnSave = btnSave;
        this.etDescription = etDescription;
        this.etName = etName;
        this.etPrice = etPrice;
        this.etUnit = etUnit;
        this.spinnerCategory = spinnerCategory;
        this.switchAvailable = switchAvailable;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
