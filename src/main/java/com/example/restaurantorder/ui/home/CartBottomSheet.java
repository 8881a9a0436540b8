/*
 * Shows the shared cart as a bottom sheet. It lists the cart items with quantity controls and
 * keeps a count-and-total summary and the chosen-table label current. On checkout it turns the
 * cart into an order request. Both view models come lazily from the host activity's store, so the
 * cart, the selected table id and the table list are the instances other screens of that activity
 * use. The binding exists only between onCreateView and onDestroyView, and onViewCreated wires the
 * adapter, both observers and both click listeners against it. Checkout reads a cart snapshot,
 * resolves a table id with a stored fallback, and hands an OrderRequest to the order view model.
 */
package com.example.restaurantorder.ui.home;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.example.restaurantorder.R;
import com.example.restaurantorder.data.api.models.OrderItemRequest;
import com.example.restaurantorder.data.api.models.OrderRequest;
import com.example.restaurantorder.data.api.models.Table;
import com.example.restaurantorder.ui.order.OrderViewModel;
import com.google.android.material.button.MaterialButton;

import databinding.CartBottomSheetBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import androidx.viewbinding.ViewBindings;

import storage.AppPrefs;

import java.util.Collections;

import kotlin.collections.CollectionsKt;

public final class CartBottomSheet extends BottomSheetDialogFragment {

    /**
     * Non-null only while the view exists; getBinding throws outside that window.
     */
    private CartBottomSheetBinding _binding;
    /**
     * Resolved on the first getValue, not in the constructor, because its producers call
     * requireActivity, which throws before the fragment is attached.
     */
    private final Lazy orderViewModelDelegate;

    /**
     * Created in onViewCreated; the cart observer reads it and throws if it is still null.
     */
    private CartAdapter adapter;
private final Lazy homeViewModelDelegate;

    /**
     * Each delegate pairs a view model class with producers for the activity's store, default
     * factory and default creation extras; the null passed to the extras producers means no custom
     * extras.
     */
    public CartBottomSheet() {
        KClass homeViewModelClass = Reflection.getOrCreateKotlinClass(HomeViewModel.class);
        HomeViewModelStoreProducer homeStore = new HomeViewModelStoreProducer(this);
        HomeViewModelExtrasProducer homeExtras = new HomeViewModelExtrasProducer(null, this);
        HomeViewModelFactoryProducer homeFactory = new HomeViewModelFactoryProducer(this);
        this.homeViewModelDelegate = new androidx.lifecycle.ViewModelLazy(homeViewModelClass, homeStore, homeFactory, homeExtras);
        KClass orderViewModelClass = Reflection.getOrCreateKotlinClass(OrderViewModel.class);
        OrderViewModelStoreProducer orderStore = new OrderViewModelStoreProducer(this);
        OrderViewModelExtrasProducer orderExtras = new OrderViewModelExtrasProducer(null, this);
        OrderViewModelFactoryProducer orderFactory = new OrderViewModelFactoryProducer(this);
        this.orderViewModelDelegate = new androidx.lifecycle.ViewModelLazy(orderViewModelClass, orderStore, orderFactory, orderExtras);
    }

    /**
     * Calling this before onCreateView or after onDestroyView fails the non-null check instead of
     * returning null.
     */
    private final CartBottomSheetBinding getBinding() {
        CartBottomSheetBinding binding = this._binding;
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    private final HomeViewModel getHomeViewModel() {
        return (HomeViewModel) this.homeViewModelDelegate.getValue();
    }

    private final OrderViewModel getOrderViewModel() {
        return (OrderViewModel) this.orderViewModelDelegate.getValue();
    }

    /**
     * The picker is shown on the parent fragment manager under the tag "tablePicker", not on this
     * sheet's child manager.
     */
    private static final void showTablePicker(CartBottomSheet sheet, View view) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        new TablePickerBottomSheet().show(sheet.getParentFragmentManager(), "tablePicker");
    }

    /**
     * Static bridges so CartBottomSheetClickListener can reach the private handlers.
     */
    public static void onTableRowClick(CartBottomSheet sheet, View view) {
        showTablePicker(sheet, view);
    }

    public static void onCheckoutClick(CartBottomSheet sheet, View view) {
        checkout(sheet, view);
    }

    /**
     * Builds one OrderItemRequest per cart entry from the dish id key, the item quantity and the
     * dish price, and stops if the cart is empty or unset. The table id is the current selection,
     * or else the stored "table_id" preference with a default of 1. An id of zero or less shows a
     * short toast instead of placing the order. Example: cart {7 → 2 × 12.5}, no selection, stored
     * id 3 → placeOrder(OrderRequest(3, [(7, 2, 12.5)])).
     */
    private static final void checkout(CartBottomSheet sheet, View view) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        // A cart LiveData that was never set yields null; treating it as an empty map lets the
        // empty check below cover it.
        Map map = (Map) sheet.getHomeViewModel().getCart().getValue();
        if (map == null) {
            map = Collections.emptyMap();
        }
        ArrayList items = new ArrayList(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            int dishId = ((Number) entry.getKey()).intValue();
            CartItem cartItem = (CartItem) entry.getValue();
            // The unit price is read from the dish held in the cart item at the moment of
            // checkout.
            items.add(new OrderItemRequest(dishId, cartItem.getQuantity(), cartItem.getDish().getPrice()));
        }
        // Returning here also skips table resolution, so an empty cart never reaches the toast or
        // the order call.
        if (items.isEmpty()) {
            return;
        }
        Integer selectedId = (Integer) sheet.getHomeViewModel().getSelectedTableId().getValue();
        // No table chosen in this session: fall back to the stored table id
        if (selectedId == null) {
            // AppPrefs.prefs must be set before checkout runs; if it is null this throws rather
            // than falling back.
            SharedPreferences prefs = AppPrefs.prefs;
            if (prefs != null) {
                // When the key was never written the id is 1, so an order still goes to table 1.
                selectedId = Integer.valueOf(prefs.getInt("table_id", 1));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
        int tableId = selectedId.intValue();
        // Covers both sources: a selected or stored id of zero or less blocks the order.
        if (tableId <= 0) {
            Toast.makeText(sheet.requireContext(), "\u8bf7\u5148\u9009\u62e9\u9910\u53f0", Toast.LENGTH_SHORT).show();
        } else {
            sheet.getOrderViewModel().placeOrder(new OrderRequest(tableId, items));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the dialog attaches the returned view itself.
        View inflate = inflater.inflate(R.layout.cart_bottom_sheet, container, false);
        // missingId holds the id currently being looked up, so the exception below names the view that was
        // missing.
        int missingId = R.id.checkout_button;
        MaterialButton checkoutButton = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.checkout_button);
        if (checkoutButton != null) {
            missingId = R.id.table_row;
            LinearLayout tableRow = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.table_row);
            if (tableRow != null) {
                missingId = R.id.cart_list;
                RecyclerView cartList = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.cart_list);
                if (cartList != null) {
                    missingId = R.id.summary_text;
                    TextView summaryText = (TextView) ViewBindings.findChildViewById(inflate, R.id.summary_text);
                    if (summaryText != null) {
                        missingId = R.id.table_text;
                        TextView tableText = (TextView) ViewBindings.findChildViewById(inflate, R.id.table_text);
                        if (tableText != null) {
                            // The binding is built only after all five required children are
                            // found; any miss falls through to the exception with missingId naming
                            // that view.
                            this._binding = new CartBottomSheetBinding((LinearLayout) inflate, checkoutButton, tableRow, cartList, summaryText, tableText);
                            LinearLayout root = getBinding().rootView;
                            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                            return root;
                        }
                    }
                }
            }
        }
        // Example: if table_row is absent, missingId was set to R.id.table_row just before its
        // lookup, so the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers registered with the view lifecycle owner stop at this same point, so none of
        // them touches the cleared binding.
        this._binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Each callback receives a dish id; the first asks the home view model for a change of +1,
        // the second for -1.
        this.adapter = new CartAdapter(new Function1() {
            @Override
            public final Object invoke(Object obj) {
                int dishId = ((Number) obj).intValue();
                CartBottomSheet.this.getHomeViewModel().changeQty(dishId, 1);
                return Unit.INSTANCE;
            }
        }, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                int dishId = ((Number) obj).intValue();
                CartBottomSheet.this.getHomeViewModel().changeQty(dishId, -1);
                return Unit.INSTANCE;
            }
        });
        RecyclerView cartList = getBinding().cartList;
        cartList.setLayoutManager(new LinearLayoutManager(requireContext()));
        CartAdapter cartAdapter = this.adapter;
        // adapter was assigned just above, so this branch always runs and the trailing throw is
        // reached only if it were null.
        if (cartAdapter != null) {
            cartList.setAdapter(cartAdapter);
            // Tag 0 marks the table-row listener; tag 1 is used for the checkout button below.
            getBinding().tableRow.setOnClickListener(new CartBottomSheetClickListener(this, 0));
            LiveData selectedTableId = getHomeViewModel().getSelectedTableId();
            // Observers are bound to the view lifecycle, not the fragment, so they are removed in
            // onDestroyView and a re-created view does not collect duplicates.
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            // The label shows the matching table's name plus a marker. It shows a fixed
            // placeholder when no table is selected, when the id matches no table, or when the
            // table list is not yet loaded.
            selectedTableId.observe(viewLifecycleOwner, new FunctionObserver(new Function1() {
                @Override
                public final Object invoke(Object obj) {
                    Integer selectedId = (Integer) obj;
                    Iterable iterable = (List) CartBottomSheet.this.getHomeViewModel().getTables().getValue();
                    Table table = null;
                    if (iterable != null) {
                        Iterator it = iterable.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Table table2 = (Table) it.next();
                            // A null selection never matches, which leaves table null and selects
                            // the placeholder.
                            if (selectedId != null && table2.getId() == selectedId.intValue()) {
                                table = table2;
                                break;
                            }
                        }
                    }
                    CartBottomSheet.this.getBinding().tableText.setText(table != null ? table.getName() + " \u25bc" : "\u672a\u9009 \u25bc");
                    return Unit.INSTANCE;
                }
            }));
            LiveData cart = getHomeViewModel().getCart();
            // Each cart change resubmits the items, recomputes the count and total, and enables
            // checkout only while items remain.
            cart.observe(viewLifecycleOwner, new FunctionObserver(new Function1() {
                @Override
                public final Object invoke(Object obj) {
                    Map map = (Map) obj;
                    // A fresh list is submitted each time, because ListAdapter ignores a
                    // resubmission of the same list instance.
                    List items = CollectionsKt.toMutableList(map.values());
                    ListAdapter listAdapter = CartBottomSheet.this.adapter;
                    if (listAdapter != null) {
                        listAdapter.submitList(items);
                        Iterator it = items.iterator();
                        // count sums quantities, not entries. Example: {dish 7 × 2 at 12.5, dish 9
                        // × 1 at 8.0} gives a count of 3 and a total of 2 × 12.5 + 1 × 8.0 = 33.0.
                        int count = 0;
                        while (it.hasNext()) {
                            count += ((CartItem) it.next()).getQuantity();
                        }
                        Iterator it2 = items.iterator();
                        double total = 0.0d;
                        while (it2.hasNext()) {
                            CartItem cartItem = (CartItem) it2.next();
                            total += cartItem.getQuantity() * cartItem.getDish().getPrice();
                        }
                        // The count is concatenated into the pattern and the total fills %.2f, so
                        // 33.0 is shown as 33.00.
                        CartBottomSheet.this.getBinding().summaryText.setText(String.format("\u5171 " + count + " \u4ef6 \u00b7 \u00a5%.2f", total));
                        // Disabling on an empty list matches checkout's own early return for an
                        // empty cart.
                        CartBottomSheet.this.getBinding().checkoutButton.setEnabled(!items.isEmpty());
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            }));
            getBinding().checkoutButton.setOnClickListener(new CartBottomSheetClickListener(this, 1));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }
}
