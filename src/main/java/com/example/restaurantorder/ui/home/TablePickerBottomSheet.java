/*
 * Lists tables in a bottom sheet and lets the user pick one. onCreateView inflates the layout and
 * keeps its binding until onDestroyView. onViewCreated builds a TableAdapter around a pick
 * callback and observes the shared HomeViewModel's tables, submitting each list to the adapter. A
 * row tap goes through ItemClickListener to VH.handleClick, which passes the tapped Table to the
 * callback. The callback records the table id in the view model and dismisses the sheet.
 */
package com.example.restaurantorder.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.RecyclerBinding;
import databinding.TableItemBinding;

import com.example.restaurantorder.R;
import com.example.restaurantorder.data.api.models.Table;
import com.example.restaurantorder.data.api.models.TableStatus;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * 桌台選擇 BottomSheet：顯示所有桌台 + 用餐狀態，使用者點選後選定該桌台並關閉。
 */
public final class TablePickerBottomSheet extends BottomSheetDialogFragment {

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private RecyclerBinding _binding;
    /**
     * Set in onViewCreated. The tables observer throws if it runs before then.
     */
    private TableAdapter adapter;

    /**
     * Scoped to the host activity's store, factory and default extras, so every caller that asks
     * that activity's store for HomeViewModel gets this same instance. It is created on the first
     * getHomeViewModel call, which needs the fragment attached.
     */
    private final Lazy<HomeViewModel> homeViewModelDelegate = new ViewModelLazy<HomeViewModel>(
        Reflection.getOrCreateKotlinClass(HomeViewModel.class),
        new ActivityViewModelStoreProducer(this),
        new ActivityViewModelFactoryProducer(this),
        new ActivityCreationExtrasProducer(null, this));


    /**
     * Fails with a NullPointerException if called before the view exists or after it is destroyed.
     */
    private final RecyclerBinding getBinding() {
        RecyclerBinding binding = this._binding;
        Intrinsics.checkNotNull(binding);

        return binding;
    }

    private final HomeViewModel getHomeViewModel() {
        return (HomeViewModel)this.homeViewModelDelegate.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.recycler, container, false);
        // If the list view is absent from the inflated layout, this fails at once with the
        // resource name instead of failing later on a null dereference.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.picker_list);
        if (recyclerView == null) {
            String resourceName = view.getResources().getResourceName(R.id.picker_list);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast requires the recycler layout's root to be a LinearLayout.
        this._binding = new RecyclerBinding((LinearLayout) view, recyclerView);
        return getBinding().rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the binding because the fragment instance can outlive its view; holding it would
        // keep the destroyed views alive.
        this._binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Pick callback. It stores the chosen table's id in the shared view model first and then
        // closes the sheet.
        final class PickTable extends Lambda implements Function1 {
            PickTable() {
                super(1);
            }

            @Override
            public Object invoke(Object item) {
                this.invoke((Table)item);
                return Unit.INSTANCE;
            }

            public final void invoke(Table table) {
                Intrinsics.checkNotNullParameter(table, "table");
                TablePickerBottomSheet.this.getHomeViewModel().selectTable(table.getId());
                TablePickerBottomSheet.this.dismiss();
            }
        }
        Function1 onPick = new PickTable();
        this.adapter = new TablePickerBottomSheet.TableAdapter(onPick);
        // A LinearLayoutManager with default settings lays the rows out as a vertical list.
        this.getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        RecyclerView recyclerView = this.getBinding().recyclerView;
        TableAdapter tableAdapter = this.adapter;
        if (tableAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }

        recyclerView.setAdapter(tableAdapter);
        LiveData tables = this.getHomeViewModel().getTables();
        // Observing with the view's lifecycle owner removes the observer when the view is
        // destroyed. A recreated view then registers a fresh one instead of piling up observers on
        // the same fragment.
        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
        final class ShowTables extends Lambda implements Function1 {
            ShowTables() {
                super(1);
            }

            @Override
            public Object invoke(Object item) {
                this.invoke((List)item);
                return Unit.INSTANCE;
            }

            public final void invoke(List list) {
                TableAdapter currentAdapter = TablePickerBottomSheet.this.adapter;
                if (currentAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }

                // A null list from the LiveData throws here instead of reaching submit.
                Intrinsics.checkNotNull(list);
                currentAdapter.submit(list);
            }
        }
        final Function1 onTables = new ShowTables();
        // The adapter wraps the Kotlin function as an androidx Observer.
        tables.observe(lifecycleOwner, new TablePickerObserver(onTables));
    }

    public static final class TableAdapter extends RecyclerView.Adapter<TablePickerBottomSheet.TableAdapter.VH> {
        private final Function1<Table, Unit> onPick;
        /**
         * Empty until the first list arrives, so getItemCount returns 0 and nothing is drawn.
         */
        private List<Table> items = Collections.emptyList();

        public TableAdapter(Function1 onPick) {
            super();
            Intrinsics.checkNotNullParameter(onPick, "onPick");
            this.onPick = onPick;
        }

        /**
         * Keeps the caller's list by reference and redraws every row. Later changes made to that
         * list in place appear only after another notify.
         */
        public final void submit(List<Table> list) {
            Intrinsics.checkNotNullParameter(list, "list");
            this.items = list;
            this.notifyDataSetChanged();
        }

        @Override
        public TablePickerBottomSheet.TableAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.table_item, parent, false);
            // missingId follows the lookup chain, so the error names the first absent child. For
            // example, with table_name and table_seats present but table_status missing, the
            // message names table_status.
            int missingId = R.id.table_name;
            TextView tableName = (TextView) ViewBindings.findChildViewById(itemView, R.id.table_name);
            if (tableName != null) {
                missingId = R.id.table_seats;
                TextView tableSeats = (TextView) ViewBindings.findChildViewById(itemView, R.id.table_seats);
                if (tableSeats != null) {
                    missingId = R.id.table_status;
                    TextView tableStatus = (TextView) ViewBindings.findChildViewById(itemView, R.id.table_status);
                    if (tableStatus != null) {
                        missingId = R.id.status_bar;
                        View statusBar = ViewBindings.findChildViewById(itemView, R.id.status_bar);
                        if (statusBar != null) {
                            TableItemBinding bindResult = new TableItemBinding((LinearLayout) itemView, tableName,
                                    tableSeats, tableStatus, statusBar);
                            return new TablePickerBottomSheet.TableAdapter.VH(bindResult);
                        }
                    }
                }
            }
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        @Override
        public int getItemCount() {
            // Counts the last submitted list, so it matches the positions onBindViewHolder reads.
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(TablePickerBottomSheet.TableAdapter.VH holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            // position comes from RecyclerView and is within 0 to getItemCount minus 1 for the
            // current list.
            Table table = (Table)this.items.get(position);
            holder.bind(table);
        }

        public final class VH extends RecyclerView.ViewHolder {
            private final TableItemBinding binding;

            public VH(TableItemBinding itemBinding) {
                super(itemBinding.rootView);
                Intrinsics.checkNotNullParameter(itemBinding, "b");
                this.binding = itemBinding;
                // One listener is attached per holder at creation. Kind 0 sends the click to
                // onItemClick, and because the position is read at click time the listener stays
                // correct when the holder is rebound to another table.
                itemBinding.rootView.setOnClickListener(new ItemClickListener(TableAdapter.this, this, 0));
            }

            // Hands the table at the holder's current position to the pick callback.
            private static final void handleClick(TableAdapter adapter, VH holder, View view) {
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                // The position is read at click time, not bind time, so a row that moved after
                // binding still picks the table it now shows.
                // Before relayout (after a list update, or while the sheet closes) there is no
                // position, and nothing is picked.
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                adapter.onPick.invoke(adapter.items.get(holder.getBindingAdapterPosition()));
            }

            /**
             * Entry point used by ItemClickListener for kind 0; it delegates to the private
             * handler.
             */
            public static void onItemClick(TableAdapter adapter, VH holder, View view) {
                handleClick(adapter, holder, view);
            }

            public final void bind(Table table) {
                Intrinsics.checkNotNullParameter(table, "table");
                this.binding.tableName.setText((CharSequence)table.getName());
                TextView seatsView = this.binding.tableSeats;
                StringBuilder builder = new StringBuilder();
                // Shows the seat count, a space and 人; for example, 4 seats shows as "4 人".
                seatsView.setText((CharSequence)builder.append(table.getSeats()).append(" 人").toString());
                // The status text comes from TableStatus.label, while the color below is chosen
                // here, so the two can change independently.
                this.binding.tableStatus.setText((CharSequence)TableStatus.INSTANCE.label(table.getStatus()));
                int color;
                // The status selects the bar color: free is green, occupied red, reserved orange,
                // and any other value falls back to gray.
                switch(table.getStatus()) {
                    case TableStatus.FREE:
                        color = android.R.color.holo_green_dark;
                        break;
                    case TableStatus.OCCUPIED:
                        color = android.R.color.holo_red_dark;
                        break;
                    case TableStatus.RESERVED:
                        color = android.R.color.holo_orange_dark;
                        break;
                    default:
                        color = android.R.color.darker_gray;
                }

                // The values above are color resource ids, not ARGB ints, so they go through
                // setBackgroundResource.
                this.binding.statusBar.setBackgroundResource(color);
            }
        }
    }
}
