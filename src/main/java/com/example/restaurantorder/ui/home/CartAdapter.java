/*
 * Shows cart lines in a RecyclerView through ListAdapter, which diffs each submitted list using
 * DIFF. Rows are matched by dish id and rebound when the new CartItem no longer equals the old
 * one. Every bind gives the plus and minus views new CartItemClickListener instances built from
 * the adapter, the item and a code. onPlusClick and onMinusClick pass the line's dish id to the
 * matching constructor callback.
 */
package com.example.restaurantorder.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.example.restaurantorder.R;

import kotlin.jvm.functions.Function1;

/**
 * Cart lines: dish name, quantity and +/- buttons. Both callbacks take the line's dish id.
 */
public final class CartAdapter extends ListAdapter<CartItem, CartAdapter.VH> {
    private final Function1 onPlus;
    private final Function1 onMinus;

    private static final DiffUtil.ItemCallback<CartItem> DIFF = new DiffUtil.ItemCallback<CartItem>() {
        @Override
        public boolean areItemsTheSame(CartItem a, CartItem b) {
            // The same dish id means the same row, so a quantity change shows as an update of that
            // row rather than a remove plus an insert.
            return a.getDish().getId() == b.getDish().getId();
        }

        @Override
        public boolean areContentsTheSame(CartItem a, CartItem b) {
            // Relies on CartItem.equals covering the quantity; otherwise a quantity change would
            // leave the old number on screen.
            return a.equals(b);
        }
    };

    public CartAdapter(Function1 onPlus, Function1 onMinus) {
        super(DIFF);
        this.onPlus = onPlus;
        this.onMinus = onMinus;
    }

    public static void onPlusClick(CartAdapter adapter, CartItem item, View view) {
        adapter.onPlus.invoke(item.getDish().getId());
    }

    public static void onMinusClick(CartAdapter adapter, CartItem item, View view) {
        adapter.onMinus.invoke(item.getDish().getId());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // getItem reads the list most recently applied through submitList.
        CartItem item = getItem(position);
        holder.name.setText(item.getDish().getName());
        holder.quantity.setText(String.valueOf(item.getQuantity()));
        // Listeners are replaced on every bind because a recycled holder would otherwise keep the
        // previous item's listener and act on the wrong dish.
        holder.plus.setOnClickListener(new CartItemClickListener(this, item, 0));
        holder.minus.setOnClickListener(new CartItemClickListener(this, item, 1));
    }

    public static final class VH extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView quantity;
        final View plus;
        final View minus;

        VH(View view) {
            super(view);
            // The four views are looked up once per holder and reused for every item bound to it.
            name = view.findViewById(R.id.cart_item_name);
            quantity = view.findViewById(R.id.cart_item_quantity);
            plus = view.findViewById(R.id.cart_item_plus);
            minus = view.findViewById(R.id.cart_item_minus);
        }
    }
}
