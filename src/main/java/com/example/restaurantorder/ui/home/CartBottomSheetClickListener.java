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
        // Only 0 reaches the primary handler. Any other value goes to the secondary one.
        switch (this.kind) {
            case 0:
                CartBottomSheet.onPrimaryButtonClick(this.sheet, view);
                break;
            default:
                CartBottomSheet.onSecondaryButtonClick(this.sheet, view);
        }

    }
}
