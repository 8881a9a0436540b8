/*
 * Holds a LinearLayout and two text views that the caller supplies, and returns that LinearLayout
 * from getRoot. Each field is the argument as passed; nothing is inflated or looked up here.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding for layout text_pair (built by ServerListAdapter). */
public final class TextPairBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView titleView;
    public final TextView subtitleView;

    public TextPairBinding(LinearLayout root, TextView titleView, TextView subtitleView) {
        this.root = root;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
