/*
 * Keeps the views of one table_item row as final fields set once by the constructor; getRoot
 * returns the row's LinearLayout.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Views of layout table_item. */
public final class TableItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView tableName;
    public final TextView tableSeats;
    public final TextView tableStatus;
    /**
     * Typed as a plain View, so only generic View methods such as setting its background are
     * available.
     */
    public final View statusBar;

    public TableItemBinding(LinearLayout rootView, TextView tableName, TextView tableSeats, TextView tableStatus,
            View statusBar) {
        this.rootView = rootView;
        this.tableName = tableName;
        this.tableSeats = tableSeats;
        this.tableStatus = tableStatus;
        this.statusBar = statusBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
