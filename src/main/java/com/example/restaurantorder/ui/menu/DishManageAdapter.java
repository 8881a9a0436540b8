/*
 * Shows dish-management rows as switch cards in a RecyclerView. List updates are diffed by dish id
 * for identity and by full equality for content. onCreateViewHolder inflates the card and finds
 * its toggle, title and subtitle, and bind fills in name, price and availability. A tap on the
 * card passes that row's dish to the onClick function.
 */
package com.example.restaurantorder.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CardSwitchBinding;

import com.example.restaurantorder.R;

import com.example.restaurantorder.data.api.models.DishManage;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

public final class DishManageAdapter extends ListAdapter<DishManage, DishManageAdapter.VH> {
    /**
     * Called with the DishManage of the tapped card. It is never called from the toggle.
     */
    private final Function1 onClick;

    public DishManageAdapter(Function1 onClick) {
        // DiffCallback lets submitted lists update only the rows whose id or contents changed.
        super(new DiffCallback());
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.onClick = onClick;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object item = getItem(position);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
        holder.bind((DishManage) item);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing false for attachToRoot leaves attaching to the RecyclerView, which needs parent
        // only for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_switch, parent, false);
        // id holds the first child view that could not be found
        int id = R.id.toggle;
        // The lookups are nested so that id always names the first missing view when the chain
        // stops early.
        SwitchMaterial switchMaterial = (SwitchMaterial) ViewBindings.findChildViewById(view, R.id.toggle);
        if (switchMaterial != null) {
            id = R.id.switch_title;
            TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.switch_title);
            if (titleView != null) {
                id = R.id.switch_subtitle;
                TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, R.id.switch_subtitle);
                if (subtitleView != null) {
                    CardSwitchBinding binding = new CardSwitchBinding((MaterialCardView) view, switchMaterial, titleView, subtitleView);
                    return new VH(binding);
                }
            }
        }
        // Reached only when a lookup returned null. The error names that view's resource, such as
        // the switch_title entry if only the title is missing.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final class VH extends RecyclerView.ViewHolder {
        private final CardSwitchBinding binding;

        public VH(CardSwitchBinding binding) {
            super(binding.card);
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(DishManage dish) {
            Intrinsics.checkNotNullParameter(dish, "dish");
            this.binding.titleView.setText(dish.getName());
            // Price is shown after a ¥ sign with the value's default string form, so 12.5 becomes
            // "¥12.5".
            this.binding.subtitleView.setText("¥" + dish.getPrice());
            this.binding.toggle.setChecked(dish.isAvailable());
            // Clearing the listener after setChecked leaves the switch showing availability with
            // no change handler attached to it.
            this.binding.toggle.setOnCheckedChangeListener(null);
            // The lambda captures this dish, so a reused holder gets a new listener holding the
            // newly bound dish each time bind runs.
            this.binding.card.setOnClickListener(view -> onClick.invoke(dish));
        }
    }

    public static final class DiffCallback extends DiffUtil.ItemCallback<DishManage> {
        @Override
        public boolean areContentsTheSame(DishManage oldItem, DishManage newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Relies on DishManage.equals, so any change in any field redraws the row.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(DishManage oldItem, DishManage newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Rows count as the same dish when their ids compare equal with ==, even if name or
            // price changed.
            return oldItem.getId() == newItem.getId();
        }
    }
}
