/*
 * Drives the home screen: after a first-run check it inflates the coordinator layout and wires a
 * two-column dish grid, category tabs, a table label, a cart badge and three floating buttons.
 * Data flows from HomeViewModel and OrderViewModel LiveData into observers that rebuild tabs,
 * filter dishes, relabel the table, update the badge and react to order results, while
 * SignalRClient updates appear as snackbars. The observers that touch views read the shared
 * binding field and throw if it is unset, so onCreate must assign binding and dishAdapter before
 * the observe methods run. Dish clicks add to the cart and pulse the cart button.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import callback.RunnableDispatcher;

import com.example.restaurantorder.R;
import com.example.restaurantorder.data.api.models.Category;
import com.example.restaurantorder.data.api.models.Dish;
import com.example.restaurantorder.data.api.models.OrderResponse;
import com.example.restaurantorder.data.api.models.OrderUpdateMessage;
import com.example.restaurantorder.data.api.models.Table;
import com.example.restaurantorder.data.signalr.SignalRClient;
import com.example.restaurantorder.ui.home.CartBottomSheet;
import com.example.restaurantorder.ui.home.CartItem;
import com.example.restaurantorder.ui.home.DishAdapter;
import com.example.restaurantorder.ui.home.HomeViewModel;
import com.example.restaurantorder.ui.home.TablePickerBottomSheet;
import com.example.restaurantorder.ui.menu.DishManagementActivity;
import com.example.restaurantorder.ui.order.OrderViewModel;
import com.example.restaurantorder.ui.reservation.ReservationActivity;
import com.example.restaurantorder.ui.tables.TableStatusActivity;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;

import app.ui.binding.CoordinatorBinding;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import storage.AppPrefs;

import kotlin.Lazy;
import kotlin.Result;
import kotlin.Unit;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

/**
 * 主界面活动。展示菜单列表，并提供下单入口。
 */
public final class HomeActivity extends AppCompatActivity {
    /**
     * Holds the views found in onCreate. Every access checks it and throws
     * UninitializedPropertyAccessException naming "binding" while it is still null.
     */
    private CoordinatorBinding binding;

    /**
     * Resolved on first getValue through getHomeViewModel from the activity's ViewModelStore,
     * which HomeStoreProducer supplies, so repeated lookups return one instance while that store
     * lives.
     */
    private final Lazy homeViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(HomeViewModel.class), new HomeStoreProducer(this), new HomeFactoryProducer(this), new HomeExtrasProducer(null, this));

    /**
     * Resolved the same way as the home view model, but for OrderViewModel. Only observeOrder
     * reads it.
     */
    private final Lazy orderViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(OrderViewModel.class), new OrderStoreProducer(this), new OrderFactoryProducer(this), new OrderExtrasProducer(null, this));

    /**
     * Built in onCreate around the dish click handler. The filtered-dish observer throws if this
     * is still null when a list arrives.
     */
    private DishAdapter dishAdapter;

    /**
     * Replaced on each openCart call and kept so that a successful order result can dismiss the
     * sheet last shown.
     */
    private CartBottomSheet cartSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppPrefs.prefs must be initialised before this activity is created. When it is null, the
        // else branch throws naming "prefs".
        SharedPreferences sharedPreferences = AppPrefs.prefs;
        if (sharedPreferences != null) {
            // An absent setup_completed flag reads as false. A first run therefore goes to
            // SetupWizardActivity, and this activity finishes before any view is inflated or any
            // observer is registered.
            if (!sharedPreferences.getBoolean("setup_completed", false)) {
                this.startActivity(new Intent((Context) this, SetupWizardActivity.class));
                this.finish();
                return;
            }
            View rootView = this.getLayoutInflater().inflate(R.layout.coordinator, null, false);
            // missingId is updated before every lookup. When a lookup fails, the exception below
            // names exactly the view that was not found.
            int missingId = R.id.content_frame;
            // Each required child is looked up in turn. The first null result breaks out of this
            // block to the error path, so no partial binding is ever stored.
            bindViews: {
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
                if (frameLayout == null) {
                    break bindViews;
                }

                missingId = R.id.primary_fab;
                FloatingActionButton primaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, missingId);
                if (primaryFab == null) {
                    break bindViews;
                }

                missingId = R.id.secondary_fab;
                FloatingActionButton secondaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, missingId);
                if (secondaryFab == null) {
                    break bindViews;
                }

                missingId = R.id.tertiary_fab;
                FloatingActionButton tertiaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, missingId);
                if (tertiaryFab == null) {
                    break bindViews;
                }

                missingId = R.id.recycler_view;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, missingId);
                if (recyclerView == null) {
                    break bindViews;
                }

                missingId = R.id.tab_layout;
                TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, missingId);
                if (tabLayout == null) {
                    break bindViews;
                }

                missingId = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, missingId);
                if (toolbar == null) {
                    break bindViews;
                }

                missingId = R.id.badge_view;
                TextView badgeView = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                if (badgeView == null) {
                    break bindViews;
                }

                missingId = R.id.table_label;
                TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                if (subtitleView != null) {
                    // The cast expects the inflated root view to be a CoordinatorLayout. Any other
                    // root type throws ClassCastException here.
                    CoordinatorLayout root = (CoordinatorLayout) rootView;
                    this.binding = new CoordinatorBinding(root, primaryFab, secondaryFab, tertiaryFab, recyclerView, tabLayout, toolbar, badgeView, subtitleView);
                    this.setContentView(root);
                    CoordinatorBinding currentBinding = this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    this.setSupportActionBar(currentBinding.toolbar);
                    // A missing tableId extra yields -1, and only positive ids preselect a table.
                    // So 0 or a negative value leaves the view model's table selection untouched.
                    int tableId = this.getIntent().getIntExtra("tableId", -1);
                    if (tableId > 0) {
                        this.getHomeViewModel().selectTable(tableId);
                    }

                    // Each dish click adds that dish to the cart through the view model, then
                    // pulses the primary button through animateCartBadge.
                    final class DishClickHandler extends Lambda implements Function1 {
                        DishClickHandler() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object value) {
                            invoke((Dish) value);
                            return Unit.INSTANCE;
                        }

                        public final void invoke(Dish dish) {
                            Intrinsics.checkNotNullParameter(dish, "dish");
                            HomeActivity.this.getHomeViewModel().addToCart(dish);
                            HomeActivity.this.animateCartBadge();
                        }
                    }

                    DishClickHandler onDishClick = new DishClickHandler();
                    // The adapter must exist before observeMenu runs, because the filtered-list
                    // observer there throws when dishAdapter is null.
                    this.dishAdapter = new DishAdapter((Function1) onDishClick);
                    currentBinding = this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    // Two dishes per row.
                    currentBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                    currentBinding = this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    DishAdapter adapter = this.dishAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dishAdapter");
                        throw null;
                    }

                    currentBinding.recyclerView.setAdapter(adapter);
                    currentBinding = this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    // The number passed with the activity picks the action this listener runs.
                    // Codes 1, 2 and 3 go to the three floating buttons here, and code 0 goes to
                    // the table label in observeTable.
                    HomeActivityClickListener cartListener = new HomeActivityClickListener(this, 1);
                    currentBinding.primaryFab.setOnClickListener(cartListener);
                    currentBinding = this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    HomeActivityClickListener reservationListener = new HomeActivityClickListener(this, 2);
                    currentBinding.tertiaryFab.setOnClickListener(reservationListener);
                    currentBinding = this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    HomeActivityClickListener dishManagementListener = new HomeActivityClickListener(this, 3);
                    currentBinding.secondaryFab.setOnClickListener(dishManagementListener);
                    // Loading starts before the observers are registered. LiveData still hands
                    // each observer the latest value once the activity is started, so the loaded
                    // menu reaches them.
                    this.getHomeViewModel().loadMenu();
                    this.observeMenu();
                    this.observeTable();
                    this.observeCartBadge();
                    this.observeSignalR();
                    this.observeOrder();
                    this.observeError();
                    return;
                }
            }

            // Reached only after a failed lookup. getResourceName turns missingId into the view's
            // resource name for the message.
            String message = "Missing required view with ID: ";
            message = message.concat(rootView.getResources().getResourceName(missingId));
            throw new NullPointerException(message);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        this.getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            Intent settingsIntent = new Intent((Context) this, SettingsActivity.class);
            this.startActivity(settingsIntent);
        } else if (itemId == R.id.action_tables) {
            Intent tableStatusIntent = new Intent((Context) this, TableStatusActivity.class);
            this.startActivity(tableStatusIntent);
        }

        // Settings and table status both consume the click by returning true. Any other item falls
        // through to the superclass.
        if (itemId == R.id.action_settings || itemId == R.id.action_tables) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate's loadMenu. The dish
        // list is therefore reloaded whenever the user comes back from another activity.
        this.getHomeViewModel().refreshDishes();
    }

    private final HomeViewModel getHomeViewModel() {
        // The first call creates the view model, and later calls return the cached instance.
        return (HomeViewModel) this.homeViewModelLazy.getValue();
    }

    private final OrderViewModel getOrderViewModel() {
        return (OrderViewModel) this.orderViewModelLazy.getValue();
    }

    /**
     * Wires three flows: sorted categories become tabs, tab selections go back to the view model,
     * and a MediatorLiveData joins the dish list with the selected category to feed the adapter.
     */
    private final void observeMenu() {
        LiveData categories = this.getHomeViewModel().getCategories();

        final class CategoriesObserver extends Lambda implements Function1 {
            CategoriesObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((List) value);
                return Unit.INSTANCE;
            }

            public final void invoke(List<Category> list) {
                Intrinsics.checkNotNull(list);
                // Categories are ordered by the key from CategorySortOrderSelector, and by name
                // from CategoryNameSelector when those keys are equal. compareBy tries the
                // selectors in array order.
                Function1[] selectors = {CategorySortOrderSelector.INSTANCE, CategoryNameSelector.INSTANCE};
                Comparator comparator = ComparisonsKt.compareBy(selectors);
                List sorted;
                // Zero or one category needs no sorting and is only copied. Larger lists are
                // copied into an array, sorted and wrapped, so the view model's own list keeps its
                // order.
                if (list.size() <= 1) {
                    sorted = CollectionsKt.toMutableList(list);
                } else {
                    Object[] array = list.toArray(new Object[0]);
                    if (array.length > 1) {
                        Arrays.sort(array, comparator);
                    }
                    sorted = ArraysKt.asList(array);
                }
                // The selection is read before the tabs are rebuilt. Adding the first tab selects
                // it, and the tab listener would then pass that tab's id to selectCategory.
                Integer selectedId = (Integer) HomeActivity.this.getHomeViewModel().getSelectedCategoryId().getValue();
                CoordinatorBinding currentBinding = HomeActivity.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Clearing first keeps a repeated category list from adding duplicate tabs.
                currentBinding.tabLayout.removeAllTabs();
                HomeActivity activity = HomeActivity.this;
                for (Category category : (List<Category>) sorted) {
                    CoordinatorBinding tabsBinding = activity.binding;
                    if (tabsBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    CoordinatorBinding newTabBinding = activity.binding;
                    if (newTabBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    TabLayout.Tab tab = newTabBinding.tabLayout.newTab();
                    tab.setText(category.getName());
                    // The tag carries the category id, which the tab listener later casts back to
                    // Integer and sends to selectCategory.
                    tab.setTag(category.getId());
                    // 追加分类标签；第一个标签会被选中
                    TabLayout tabLayout = tabsBinding.tabLayout;
                    tabLayout.addTab(tab);
                }
                // 查找当前选中分类的位置，找不到时选第一个
                Iterator iterator = sorted.iterator();
                // With sorted ids [4, 7, 2] and selectedId 7, the loop stops at index 1. A null or
                // absent id runs off the end and gives -1.
                int selectedIndex = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        selectedIndex = -1;
                        break;
                    }
                    int id = ((Category) iterator.next()).getId();
                    if (selectedId != null && id == selectedId.intValue()) {
                        break;
                    }
                    selectedIndex++;
                }
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                // With no categories there are no tabs, so selection is skipped entirely.
                if (!sorted.isEmpty()) {
                    CoordinatorBinding selectBinding = HomeActivity.this.binding;
                    if (selectBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    TabLayout tabLayout = selectBinding.tabLayout;
                    TabLayout.Tab tab;
                    // getTabAt is only asked for an index inside the tab count. A tab with no
                    // parent layout is rejected with IllegalArgumentException instead of being
                    // selected.
                    if (selectedIndex >= 0 && selectedIndex < tabLayout.getTabCount()) {
                        tab = tabLayout.getTabAt(selectedIndex);
                    } else {
                        tab = null;
                    }
                    if (tab != null) {
                        TabLayout parent = tab.parent;
                        if (parent == null) {
                            throw new IllegalArgumentException("Tab not attached to a TabLayout");
                        }
                        parent.selectTab(tab);
                    }
                }
            }
        }

        // The observer is tied to this activity's lifecycle. It is called only while the activity
        // is started and is removed when the activity is destroyed.
        categories.observe(this, new FunctionObserver((Function1) new CategoriesObserver()));
        CoordinatorBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // Only a new selection matters. Reselecting or leaving a tab does nothing.
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                HomeViewModel model = HomeActivity.this.getHomeViewModel();
                Integer categoryId;
                if (tab != null) {
                    // The tag is the Integer category id set when the tab was built. A null tab
                    // sends null to selectCategory.
                    categoryId = (Integer) tab.getTag();
                } else {
                    categoryId = null;
                }
                model.selectCategory(categoryId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        };
        currentBinding.tabLayout.addOnTabSelectedListener(listener);
        // Merges two view-model sources, so the grid refreshes when either the dish list or the
        // selected category changes.
        MediatorLiveData filteredLiveData = new MediatorLiveData();

        final class FilterComputation extends Lambda implements Function0 {
            final MediatorLiveData target;

            FilterComputation(MediatorLiveData target) {
                super(0);
                this.target = target;
            }

            @Override
            public Object invoke() {
                filter();
                return Unit.INSTANCE;
            }

            /**
             * Reads both current values from the view model rather than the value that changed, so
             * one routine serves both sources. A null dish list counts as empty, and a null
             * category id passes every dish through. For dishes in categories 1, 2 and 1 with
             * category id 1, two dishes are published.
             */
            public final void filter() {
                Iterable dishes = (List) HomeActivity.this.getHomeViewModel().getDishes().getValue();
                if (dishes == null) {
                    dishes = Collections.emptyList();
                }
                Integer categoryId = (Integer) HomeActivity.this.getHomeViewModel().getSelectedCategoryId().getValue();
                MutableLiveData liveData = this.target;
                if (categoryId != null) {
                    ArrayList matching = new ArrayList<>();
                    for (Object dish : dishes) {
                        if (((Dish) dish).getCategoryId() == categoryId.intValue()) {
                            matching.add(dish);
                        }
                    }
                    dishes = matching;
                }
                liveData.setValue(dishes);
            }
        }

        // One computation instance is shared by both sources below.
        Function0 compute = new FilterComputation(filteredLiveData);

        LiveData source = this.getHomeViewModel().getDishes();
        Function1 sourceObserver = new DishListChangeHandler(compute);
        // Both handlers ignore the value they receive and only rerun compute.
        filteredLiveData.addSource(source, new FunctionObserver((Function1) sourceObserver));
        source = this.getHomeViewModel().getSelectedCategoryId();
        sourceObserver = new CategoryChangeHandler(compute);
        filteredLiveData.addSource(source, new FunctionObserver((Function1) sourceObserver));

        // Receives each filtered list and submits it to the dish adapter, which replaces the
        // grid's contents.
        final class DishListObserver extends Lambda implements Function1 {
            DishListObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((List) value);
                return Unit.INSTANCE;
            }

            public final void invoke(List<Dish> list) {
                DishAdapter adapter = HomeActivity.this.dishAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dishAdapter");
                    throw null;
                }
                adapter.submitList(list);
            }
        }

        // Observing the mediator is what activates its sources. While nothing observes it, the
        // addSource handlers above are never called.
        filteredLiveData.observe(this, new FunctionObserver((Function1) new DishListObserver()));
    }

    private static final void onTableLabelClick(HomeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The sheet is shown in this activity's fragment manager under the tag "tablePicker".
        new TablePickerBottomSheet().show(activity.getSupportFragmentManager(), "tablePicker");
    }

    /**
     * Each public static method here forwards its arguments unchanged to the private handler just
     * above it.
     */
    public static void showTablePicker(HomeActivity activity, View view) {
        onTableLabelClick(activity, view);
    }

    private static final void onCartFabClick(HomeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.openCart();
    }

    public static void onCartClick(HomeActivity activity, View view) {
        onCartFabClick(activity, view);
    }

    private static final void onReservationFabClick(HomeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startActivity(new Intent(activity, ReservationActivity.class));
    }

    public static void openReservation(HomeActivity activity, View view) {
        onReservationFabClick(activity, view);
    }

    private static final void onDishManagementFabClick(HomeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startActivity(new Intent(activity, DishManagementActivity.class));
    }

    public static void openDishManagement(HomeActivity activity, View view) {
        onDishManagementFabClick(activity, view);
    }

    /**
     * A new CartBottomSheet is created on every call. The field is set before showing it, so
     * observeOrder can dismiss the sheet on screen after a successful order.
     */
    private final void openCart() {
        this.cartSheet = new CartBottomSheet();
        CartBottomSheet sheet = this.cartSheet;

        if (sheet != null) {
            sheet.show(this.getSupportFragmentManager(), "cart");
        }

    }

    /**
     * The label depends on both the selected table id and the table list. Each of these sources
     * reruns the same update.
     */
    private final void observeTable() {
        final class TableLabelUpdater extends Lambda implements Function0 {
            TableLabelUpdater() {
                super(0);
            }

            @Override
            public Object invoke() {
                updateLabel();
                return Unit.INSTANCE;
            }

            public final void updateLabel() {
                // Takes the first table whose id equals the selected id. A null id, a null list or
                // no match leaves table null, and the fallback label is shown.
                Integer tableId = (Integer) HomeActivity.this.getHomeViewModel().getSelectedTableId().getValue();
                Iterable tables = (List) HomeActivity.this.getHomeViewModel().getTables().getValue();
                Table table = null;
                if (tables != null) {
                    for (Object candidate : tables) {
                        int id = ((Table) candidate).getId();
                        if (tableId != null && id == tableId.intValue()) {
                            table = (Table) candidate;
                            break;
                        }
                    }
                }
                CoordinatorBinding currentBinding = HomeActivity.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // With a match, the table's name is appended to the fixed prefix. Without one, a
                // fixed text is used.
                String label = table != null ? "\u9910\u53f0\uff1a" + table.getName() : "\u9910\u53f0\uff1a\u672a\u9009";
                currentBinding.subtitleView.setText(label);
            }
        }

        Function0 updateLabel = new TableLabelUpdater();
        // Both handlers drop the value they are given and call updateLabel, which rereads
        // everything it needs.
        this.getHomeViewModel().getSelectedTableId().observe(this, new FunctionObserver((Function1) (new TableIdChangeHandler(updateLabel))));
        this.getHomeViewModel().getTables().observe(this, new FunctionObserver((Function1) (new TableListChangeHandler(updateLabel))));
        CoordinatorBinding currentBinding = this.binding;
        if (currentBinding != null) {
            // Code 0 gives the table label its click action.
            HomeActivityClickListener tablePickerListener = new HomeActivityClickListener(this, 0);
            currentBinding.subtitleView.setOnClickListener(tablePickerListener);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Keeps the badge in step with the cart map from the view model.
     */
    private final void observeCartBadge() {
        LiveData cart = this.getHomeViewModel().getCart();

        final class CartBadgeUpdater extends Lambda implements Function1 {
            CartBadgeUpdater() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((Map) value);
                return Unit.INSTANCE;
            }

            /**
             * Sums the quantity of every cart item, so items with quantities 2 and 3 show "5". An
             * empty map leaves the total at 0.
             */
            public final void invoke(Map<Integer, CartItem> map) {
                Iterator<CartItem> iterator = map.values().iterator();
                int totalQuantity = 0;
                while (iterator.hasNext()) {
                    totalQuantity += iterator.next().getQuantity();
                }
                CoordinatorBinding currentBinding = HomeActivity.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                currentBinding.badgeView.setText(String.valueOf(totalQuantity));
                CoordinatorBinding visibilityBinding = HomeActivity.this.binding;
                if (visibilityBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // An empty cart, or a non-positive total, hides the badge.
                int visibility = totalQuantity <= 0 ? View.GONE : View.VISIBLE;
                visibilityBinding.badgeView.setVisibility(visibility);
            }
        }

        Function1 badgeObserver = new CartBadgeUpdater();
        cart.observe(this, new FunctionObserver(badgeObserver));
    }

    /**
     * Pulses the cart button: it grows to 1.35 times its size over 120 ms with an
     * accelerate-decelerate curve. The end step is handed to a RunnableDispatcher built with this
     * activity and code 8.
     */
    private final void animateCartBadge() {
        CoordinatorBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        currentBinding.primaryFab.animate().scaleX(1.35F).scaleY(1.35F).setDuration(120L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new RunnableDispatcher(this, 8)).start();
    }

    /**
     * Scales the cart button back to its normal size over the same 120 ms, undoing the growth from
     * animateCartBadge.
     */
    private static final void onCartPulseEnd(HomeActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CoordinatorBinding currentBinding = activity.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        currentBinding.primaryFab.animate().scaleX(1.0F).scaleY(1.0F).setDuration(120L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    public static void resetCartBadge(HomeActivity activity) {
        onCartPulseEnd(activity);
    }

    /**
     * Reacts to each order result from OrderViewModel. Success clears the cart, refreshes tables,
     * shows a toast and dismisses the last cart sheet, and failure shows a long toast with the
     * exception message appended.
     */
    private final void observeOrder() {
        LiveData result = this.getOrderViewModel().getResult();

        final class OrderResultObserver extends Lambda implements Function1 {
            OrderResultObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((Result) value);
                return Unit.INSTANCE;
            }

            public final void invoke(Result orderResult) {
                Intrinsics.checkNotNull(orderResult);
                HomeActivity activity = HomeActivity.this;
                // Result is an inline class: Java sees it boxed, and its only public way to the
                // wrapped value (an OrderResponse or a Result.Failure) is the mangled unbox-impl().
                Object outcome;
                try {
                    outcome = Result.class.getMethod("unbox-impl").invoke(orderResult);
                } catch (ReflectiveOperationException e) {
                    // Any reflection failure is rethrown unchecked, so the observer call fails
                    // instead of silently skipping the result.
                    throw new IllegalStateException(e);
                }
                if (!(outcome instanceof Result.Failure)) {
                    OrderResponse response = (OrderResponse) outcome;
                    // The cart is cleared and the tables refreshed before the toast and the sheet
                    // dismissal.
                    activity.getHomeViewModel().clearCart();
                    activity.getHomeViewModel().refreshTables();
                    // A short toast for success; the failure toast below is a long one.
                    Toast.makeText(activity, "\u4e0b\u5355\u6210\u529f", Toast.LENGTH_SHORT).show();
                    // cartSheet is null until openCart has run in this activity, and then nothing
                    // is dismissed.
                    CartBottomSheet sheet = activity.cartSheet;
                    if (sheet != null) {
                        sheet.dismiss();
                    }
                }
                // Result.Failure always carries an exception, so for any one result exactly one of
                // the two branches shows a toast.
                Throwable error = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
                if (error != null) {
                    Toast.makeText(HomeActivity.this, "\u4e0b\u5355\u5931\u8d25\uff1a" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        OrderResultObserver resultObserver = new OrderResultObserver();
        result.observe(this, new FunctionObserver((Function1) resultObserver));
    }

    /**
     * Turns every order update from the shared SignalRClient into a long snackbar, observed for as
     * long as this activity lives.
     */
    private final void observeSignalR() {
        LiveData updates = SignalRClient.INSTANCE.getUpdates();

        final class OrderUpdateObserver extends Lambda implements Function1 {
            OrderUpdateObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((OrderUpdateMessage) value);
                return Unit.INSTANCE;
            }

            public final void invoke(OrderUpdateMessage message) {
                // Status codes 0 to 3 each map to their own fixed label, and any other code maps
                // to a general one. For example, status 2 picks the third label.
                int status = message.getStatus();
                String statusText = status != 0
                        ? status != 1
                        ? status != 2 ? status != 3 ? "\u5df2\u66f4\u65b0" : "\u5df2\u652f\u4ed8" : "\u5df2\u5b8c\u6210"
                        : "\u5df2\u63a5\u5355" : "\u5f85\u63a5\u5355";
                // The update's own message text is used when present. Only when it is null is the
                // text built from the order id and the status label.
                String text = message.getMessage();
                if (text == null) {
                    text = "\u8ba2\u5355 #" + message.getId() + " \u72b6\u6001\uff1a" + statusText;
                }
                CoordinatorBinding currentBinding = HomeActivity.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // 以长时 Snackbar 显示订单状态更新
                View view = currentBinding.root;
                // Walks up from the binding root to find a snackbar parent. A CoordinatorLayout
                // ends the search, as does the content FrameLayout, while any other FrameLayout is
                // remembered as a fallback as the walk continues. When the root is itself a
                // CoordinatorLayout, the first pass stops.
                ViewGroup parentGroup = null;
                do {
                    if (view instanceof CoordinatorLayout) {
                        parentGroup = (ViewGroup) view;
                        break;
                    }
                    if (view instanceof FrameLayout) {
                        if (view.getId() == android.R.id.content) {
                            parentGroup = (ViewGroup) view;
                            break;
                        }
                        parentGroup = (ViewGroup) view;
                    }
                    if (view != null) {
                        ViewParent parent = view.getParent();
                        if (parent instanceof View) {
                            view = (View) parent;
                        } else {
                            view = null;
                        }
                    }
                } while (view != null);
                // Meeting neither kind of layout anywhere up the chain ends in an exception
                // instead of a snackbar.
                if (parentGroup == null) {
                    throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                }
                Snackbar.make(parentGroup, text, Snackbar.LENGTH_LONG).show();
            }
        }

        OrderUpdateObserver updateObserver = new OrderUpdateObserver();
        updates.observe(this, new FunctionObserver((Function1) updateObserver));
    }

    /**
     * Shows each non-empty error as a long toast, then asks the view model to clear it. Null and
     * empty values are skipped, so nothing is shown while no error is set.
     */
    private final void observeError() {
        LiveData errorMsg = this.getHomeViewModel().getErrorMsg();

        final class ErrorObserver extends Lambda implements Function1 {
            ErrorObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((String) value);
                return Unit.INSTANCE;
            }

            public final void invoke(String error) {
                if (error != null && error.length() != 0) {
                    Toast.makeText(HomeActivity.this, error, Toast.LENGTH_LONG).show();
                    HomeActivity.this.getHomeViewModel().clearError();
                }
            }
        }

        ErrorObserver errorObserver = new ErrorObserver();
        errorMsg.observe(this, new FunctionObserver((Function1) errorObserver));
    }
}
