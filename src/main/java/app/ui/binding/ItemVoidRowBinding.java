/*
 * Wraps an already inflated item_void_row view holding a dish name, a limit text, a count field
 * and minus and plus buttons. bind does no inflation, so the caller supplies the row view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.restaurantorder.R;

/** View binding for layout item_void_row. */
public final class ItemVoidRowBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvDishName;
    public final TextView tvMaxVoid;
    public final EditText etCount;
    public final Button btnMinus;
    public final Button btnPlus;

    private ItemVoidRowBinding(LinearLayout rootView, TextView tvDishName, TextView tvMaxVoid, EditText etCount,
            Button btnMinus, Button btnPlus) {
        this.rootView = rootView;
        this.tvDishName = tvDishName;
        this.tvMaxVoid = tvMaxVoid;
        this.etCount = etCount;
        this.btnMinus = btnMinus;
        this.btnPlus = btnPlus;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * root must be a LinearLayout or the cast throws. Any of the five IDs not found under it
     * leaves its field null, and a view of the wrong class throws as it is passed to the
     * constructor.
     */
    public static ItemVoidRowBinding bind(View root) {
        return new ItemVoidRowBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.tv_dish_name),
                ViewBindings.findChildViewById(root, R.id.tv_max_void),
                ViewBindings.findChildViewById(root, R.id.et_count),
                ViewBindings.findChildViewById(root, R.id.btn_minus),
                ViewBindings.findChildViewById(root, R.id.btn_plus));
    }
}
