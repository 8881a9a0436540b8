/*
 * Groups nine views of the coordinator screen into one object that the caller fills through the
 * public constructor: three floating action buttons, the list, tabs, toolbar and two text views.
 * No lookup or inflation happens here, so each field is exactly the view passed in, null included.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/** Views of layout coordinator; HomeActivity looks them up itself. */
public final class CoordinatorBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final FloatingActionButton primaryFab;
    public final FloatingActionButton secondaryFab;
    public final FloatingActionButton tertiaryFab;
    public final RecyclerView recyclerView;
    public final TabLayout tabLayout;
    public final MaterialToolbar toolbar;
    public final TextView badgeView;
    public final TextView subtitleView;

    /**
     * Arguments are positional and several share a type, so swapping the three
     * FloatingActionButton arguments, or badgeView and subtitleView, still compiles and binds the
     * wrong view.
     */
    public CoordinatorBinding(CoordinatorLayout root, FloatingActionButton primaryFab,
            FloatingActionButton secondaryFab, FloatingActionButton tertiaryFab, RecyclerView recyclerView,
            TabLayout tabLayout, MaterialToolbar toolbar, TextView badgeView, TextView subtitleView) {
        this.root = root;
        this.primaryFab = primaryFab;
        this.secondaryFab = secondaryFab;
        this.tertiaryFab = tertiaryFab;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.badgeView = badgeView;
        this.subtitleView = subtitleView;
    }

    /**
     * Returns the CoordinatorLayout typed as View.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
