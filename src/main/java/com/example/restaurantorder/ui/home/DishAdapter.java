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

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

/**
 * List adapter for dish cards. The card's button hands the bound Dish to onAdd.
 */
public final class DishAdapter extends ListAdapter<Dish, DishAdapter.VH> {
    private final Function1 onAdd;
    public DishAdapter(Function1 onAdd) {
        super(DIFF);
        Intrinsics.checkNotNullParameter(onAdd, "onAdd");
        this.onAdd = onAdd;
    }


    public final class VH extends RecyclerView.ViewHolder {
        private final CardItemBinding binding;
        public VH(CardItemBinding cardItemBinding) {
            super(cardItemBinding.card);
            Intrinsics.checkNotNullParameter(cardItemBinding, "binding");
            this.binding = cardItemBinding;
        }




        public final CardItemBinding getBinding() {
            return this.binding;
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Rows match by id and contents by Dish.equals. A changed dish with the same id is rebound as
     * the same row, not removed and reinserted.
     */
    private static final DiffUtil.ItemCallback<Dish> DIFF = new DiffUtil.ItemCallback<Dish>() {
        @Override
        public boolean areItemsTheSame(Dish dish, Dish dish2) {
            Intrinsics.checkNotNullParameter(dish, "a");
            Intrinsics.checkNotNullParameter(dish2, "b");
            return dish.getId() == dish2.getId();
        }

        @Override
        public boolean areContentsTheSame(Dish dish, Dish dish2) {
            Intrinsics.checkNotNullParameter(dish, "a");
            Intrinsics.checkNotNullParameter(dish2, "b");
            return dish.equals(dish2);
        }
    };




    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    private static final void onBindViewHolder$lambda$0(DishAdapter this$0, Dish dish, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function1 onAdd = this$0.onAdd;
        Intrinsics.checkNotNull(dish);
        onAdd.invoke(dish);
    }

    /**
     * Static bridge so ItemClickListener can reach the private add handler.
     */
    public static void onDishClick(DishAdapter adapter, Dish dish, View view) {
        onBindViewHolder$lambda$0(adapter, dish, view);
    }


    /**
     * Inflates card_item and checks its three required views. If one is missing, this throws
     * NullPointerException naming that view's id.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item, viewGroup, false);
        // i2 holds the id currently being looked up, so the exception names the view that was
        // missing.
        int i2 = R.id.menu_button;
        ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.menu_button);
        if (imageButton != null) {
            i2 = R.id.title_view;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.title_view);
            if (textView != null) {
                i2 = R.id.subtitle_view;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.subtitle_view);
                if (textView2 != null) {
                    return new VH(new CardItemBinding((MaterialCardView) view, imageButton, textView, textView2));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i2)));
    }






    /**
     * The click listener is set again on every bind. It then captures the dish now at this
     * position, not one from an earlier bind of a recycled holder.
     */
    @Override
    public void onBindViewHolder(VH holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Dish dish = (Dish) getItem(i);
        holder.getBinding().titleView.setText(dish.getName());
        // Price is shown to two decimals with a fixed currency sign, so 12.5 becomes ¥12.50, using
        // the default locale's decimal separator.
        holder.getBinding().subtitleView.setText(String.format("¥%.2f", Arrays.copyOf(new Object[]{dish.getPrice()}, 1)));
        holder.getBinding().menuButton.setOnClickListener(new ItemClickListener(this, dish, 1));
    }
}
