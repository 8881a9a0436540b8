package com.example.restaurantorder.ui.home;

import android.view.View;

/**
 * One listener class serves both sheet buttons, and kind picks between them.
 */
public final class CartBottomSheetClickListener implements View.OnClickListener {
    public final CartBottomSheet sheet;
    // Selects which sheet handler receives the click.
    public final int kind;

    public CartBottomSheetClickListener(CartBottomSheet sheet, int kind) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        // Only 0 reaches the table row handler. Any other value goes to checkout.
        switch (this.kind) {
            case 0:
                CartBottomSheet.onTableRowClick(this.sheet, view);
                break;
            default:
                CartBottomSheet.onCheckoutClick(this.sheet, view);
        }

    }
}
