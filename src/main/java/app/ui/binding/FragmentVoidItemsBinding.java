/*
 * Inflates fragment_void_items and collects its list, empty-state text, reason input and two
 * buttons. The constructor is private, so inflate is the only way to build one, and every instance
 * comes from the layout resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.restaurantorder.R;

/** View binding for layout fragment_void_items. */
public final class FragmentVoidItemsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView emptyState;
    public final EditText etReason;
    public final Button btnConfirm;
    public final Button btnCancel;

    private FragmentVoidItemsBinding(LinearLayout rootView, RecyclerView recyclerView, TextView emptyState,
            EditText etReason, Button btnConfirm, Button btnCancel) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyState = emptyState;
        this.etReason = etReason;
        this.btnConfirm = btnConfirm;
        this.btnCancel = btnCancel;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentVoidItemsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the parent supply layout params for the root,
        // while the actual attach happens on the next line only when asked; attachToParent true
        // with a null parent throws on addView.
        View root = inflater.inflate(R.layout.fragment_void_items, parent, false);
        if (attachToParent) parent.addView(root);
        // Each lookup returns null when its ID is absent, and that null is stored as is. The root
        // cast fails if the layout's top view is not a LinearLayout, and a found view of the wrong
        // class fails when it is passed to its typed parameter.
        return new FragmentVoidItemsBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.recycler_view),
                ViewBindings.findChildViewById(root, R.id.empty_state),
                ViewBindings.findChildViewById(root, R.id.et_reason),
                ViewBindings.findChildViewById(root, R.id.btn_confirm),
                ViewBindings.findChildViewById(root, R.id.btn_cancel));
    }
}
