/*
 * Routes a row click to one of two adapters' handlers. Adapter, item and kind are fixed when the
 * listener is built, and onClick only dispatches.
 */
package com.example.restaurantorder.ui.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.restaurantorder.data.api.models.Dish;

public final class ItemClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final Object item;
    // 0 routes to the table picker, anything else to the dish list.
    public final int kind;

    public ItemClickListener(RecyclerView.Adapter adapter, Object item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The casts depend on kind. With 0 the adapter must be a TableAdapter and the item its VH;
        // otherwise they must be a DishAdapter and a Dish. A mismatch throws ClassCastException
        // only when the row is clicked.
        switch (this.kind) {
            case 0:
                TablePickerBottomSheet.TableAdapter.VH.onItemClick((TablePickerBottomSheet.TableAdapter)this.adapter,
                        (TablePickerBottomSheet.TableAdapter.VH)this.item, view);
                break;
            default:
                Dish dish = (Dish)this.item;
                DishAdapter.onDishClick((DishAdapter)this.adapter, dish, view);
        }

    }
}
