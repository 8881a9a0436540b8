/*
 * Inflates table_action_sheet and binds its title, order detail group, order list, total text and
 * seven buttons. As in FragmentVoidItemsBinding, an instance is built only through inflate, which
 * inflates against the parent without attaching and adds the root itself when attachToParent is
 * true.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.restaurantorder.R;

/** View binding for layout table_action_sheet. */
public final class TableActionSheetBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView sheetTitle;
    public final LinearLayout orderDetailGroup;
    public final RecyclerView orderList;
    public final TextView orderTotal;
    public final Button btnEnterOrder;
    public final Button btnPrint;
    public final Button btnClearTable;
    public final Button btnOrder;
    public final Button btnSwitch;
    public final Button btnVoid;
    public final Button btnCloseSheet;

    private TableActionSheetBinding(LinearLayout rootView, TextView sheetTitle, LinearLayout orderDetailGroup,
            RecyclerView orderList, TextView orderTotal, Button btnEnterOrder, Button btnPrint,
            Button btnClearTable, Button btnOrder, Button btnSwitch, Button btnVoid, Button btnCloseSheet) {
        this.rootView = rootView;
        this.sheetTitle = sheetTitle;
        this.orderDetailGroup = orderDetailGroup;
        this.orderList = orderList;
        this.orderTotal = orderTotal;
        this.btnEnterOrder = btnEnterOrder;
        this.btnPrint = btnPrint;
        this.btnClearTable = btnClearTable;
        this.btnOrder = btnOrder;
        this.btnSwitch = btnSwitch;
        this.btnVoid = btnVoid;
        this.btnCloseSheet = btnCloseSheet;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TableActionSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false, so the inflater returns the sheet root itself, which the LinearLayout
        // cast below needs, while parent still supplies layout params.
        View root = inflater.inflate(R.layout.table_action_sheet, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws.
        if (attachToParent) parent.addView(root);
        // Argument order must follow the constructor. The seven buttons are all Button, so
        // swapping two button IDs compiles and wires the wrong action, and an ID that is not found
        // leaves its field null with no check.
        return new TableActionSheetBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.sheet_title),
                ViewBindings.findChildViewById(root, R.id.order_detail_group),
                ViewBindings.findChildViewById(root, R.id.order_list),
                ViewBindings.findChildViewById(root, R.id.order_total),
                ViewBindings.findChildViewById(root, R.id.btn_enter_order),
                ViewBindings.findChildViewById(root, R.id.btn_print),
                ViewBindings.findChildViewById(root, R.id.btn_clear_table),
                ViewBindings.findChildViewById(root, R.id.btn_order),
                ViewBindings.findChildViewById(root, R.id.btn_switch),
                ViewBindings.findChildViewById(root, R.id.btn_void),
                ViewBindings.findChildViewById(root, R.id.btn_close_sheet));
    }
}
