/*
 * Bundles the cart bottom sheet's views as final fields, set once by the constructor and never
 * reassigned. getRoot returns the top LinearLayout.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/** Views of layout cart_bottom_sheet. */
public final class CartBottomSheetBinding implements ViewBinding {
    /**
     * Public here, so callers can read the root as a field as well as through getRoot.
     */
    public final LinearLayout rootView;
    public final MaterialButton checkoutButton;
    public final LinearLayout tableRow;
    public final RecyclerView cartList;
    public final TextView summaryText;
    public final TextView tableText;

    public CartBottomSheetBinding(LinearLayout rootView, MaterialButton checkoutButton, LinearLayout tableRow,
            RecyclerView cartList, TextView summaryText, TextView tableText) {
        this.rootView = rootView;
        this.checkoutButton = checkoutButton;
        this.tableRow = tableRow;
        this.cartList = cartList;
        this.summaryText = summaryText;
        this.tableText = tableText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
