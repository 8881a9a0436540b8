/*
 * Shows dishes as cards with a name and a price, and reports a tapped add button through the onAdd
 * callback given at construction. The owner submits lists, and DIFF decides which rows change: an
 * equal id means the same row, and equals decides whether that row is rebound. Each bind gives the
 * row's button a fresh ItemClickListener carrying its dish, which reaches the private handler
 * through the static bridge.
 */
package com.example.restaurantorder.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.example.restaurantorder.R;
import com.example.restaurantorder.data.api.models.Dish;
import com.google.android.material.card.MaterialCardView;

import app.ui.binding.CardItemBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

public final class DishAdapter extends ListAdapter<Dish, DishAdapter.VH> {
    /**
     * Called with the tapped Dish; its return value is ignored.
     */
    private final Function1 onAdd;
    public DishAdapter(Function1 onAdd) {
        super(DIFF);
        Intrinsics.checkNotNullParameter(onAdd, "onAdd");
        this.onAdd = onAdd;
    }


    /**
     * Keeps the card binding so binds set text and the listener without repeated view lookups.
     */
    public final class VH extends RecyclerView.ViewHolder {
        private final CardItemBinding binding;
        public VH(CardItemBinding binding) {
            super(binding.card);
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }




        public final CardItemBinding getBinding() {
            return this.binding;
        }
    }

    /**
     * Shared by all instances. Because areItemsTheSame compares ids only, a dish whose price
     * changes keeps its row. Whether that row is rebound then depends on Dish.equals reporting the
     * change.
     */
    private static final DiffUtil.ItemCallback<Dish> DIFF = new DiffUtil.ItemCallback<Dish>() {
        @Override
        public boolean areItemsTheSame(Dish dish, Dish otherDish) {
            Intrinsics.checkNotNullParameter(dish, "a");
            Intrinsics.checkNotNullParameter(otherDish, "b");
            return dish.getId() == otherDish.getId();
        }

        @Override
        public boolean areContentsTheSame(Dish dish, Dish otherDish) {
            Intrinsics.checkNotNullParameter(dish, "a");
            Intrinsics.checkNotNullParameter(otherDish, "b");
            return dish.equals(otherDish);
        }
    };






    private static final void addDish(DishAdapter adapter, Dish dish, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Function1 onAdd = adapter.onAdd;
        // The dish captured at bind time is checked before it is passed on.
        Intrinsics.checkNotNull(dish);
        onAdd.invoke(dish);
    }

    /**
     * Static bridge so ItemClickListener can reach the private add handler.
     */
    public static void onDishClick(DishAdapter adapter, Dish dish, View view) {
        addDish(adapter, dish, view);
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);
        // missingId holds the id currently being looked up, so the exception names the view that was
        // missing.
        int missingId = R.id.menu_button;
        ImageButton menuButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.menu_button);
        if (menuButton != null) {
            missingId = R.id.title_view;
            TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.title_view);
            if (titleView != null) {
                missingId = R.id.subtitle_view;
                TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, R.id.subtitle_view);
                if (subtitleView != null) {
                    // The card is the holder's item view; it is built only when all three children
                    // are found, otherwise missingId names the first missing one.
                    return new VH(new CardItemBinding((MaterialCardView) view, menuButton, titleView, subtitleView));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }






    @Override
    public void onBindViewHolder(VH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Dish dish = (Dish) getItem(position);
        holder.getBinding().titleView.setText(dish.getName());
        // Formats the price with two decimals, so 12.5 is shown as ¥12.50.
        holder.getBinding().subtitleView.setText(String.format("¥%.2f", dish.getPrice()));
        // A new listener is set on every bind, so a recycled holder reports the dish now at its
        // position rather than the one it showed before.
        holder.getBinding().menuButton.setOnClickListener(new ItemClickListener(this, dish, 1));
    }
}
