package com.example.restaurantorder.ui.home;

import android.view.View;

/**
 * One listener class serves both cart item handlers. The adapter and item are captured at
 * construction, so the click acts on that item.
 */
public final class CartItemClickListener implements View.OnClickListener {
    public final CartAdapter adapter;
    public final CartItem item;
    // Selects which cart item handler receives the click.
    public final int kind;

    public CartItemClickListener(CartAdapter adapter, CartItem item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Only 0 reaches the plus handler. Every other value, including negatives, goes to the
        // minus one.
        switch (this.kind) {
            case 0:
                CartAdapter.onPlusClick(this.adapter, this.item, view);
                break;
            default:
                CartAdapter.onMinusClick(this.adapter, this.item, view);
        }

    }
}
