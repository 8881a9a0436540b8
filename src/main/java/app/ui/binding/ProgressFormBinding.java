/*
 * Inflates progress_form and binds eleven child views, checking that each one exists before any
 * binding is built. The settings screen reuses the same form, hiding the progress bar, list and
 * two buttons and relabelling the primary button, so the fields serve different roles per screen.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.restaurantorder.R;

/** Binding for layout progress_form (SetupWizardActivity, SettingsActivity). */
public final class ProgressFormBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleView;
    public final TextView messageView;
    public final ProgressBar progressBar;
    public final LinearLayout firstFrame;
    public final RecyclerView recyclerView;
    public final Button tertiaryButton;
    public final EditText firstInput;
    public final Button secondaryButton;
    public final LinearLayout secondFrame;
    public final EditText secondInput;
    public final Button primaryButton;

    private ProgressFormBinding(LinearLayout rootView, TextView titleView, TextView messageView,
            ProgressBar progressBar, LinearLayout firstFrame, RecyclerView recyclerView,
            Button tertiaryButton, EditText firstInput, Button secondaryButton,
            LinearLayout secondFrame, EditText secondInput, Button primaryButton) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.messageView = messageView;
        this.progressBar = progressBar;
        this.firstFrame = firstFrame;
        this.recyclerView = recyclerView;
        this.tertiaryButton = tertiaryButton;
        this.firstInput = firstInput;
        this.secondaryButton = secondaryButton;
        this.secondFrame = secondFrame;
        this.secondInput = secondInput;
        this.primaryButton = primaryButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProgressFormBinding inflate(LayoutInflater inflater) {
        // With no parent given, the root comes back unattached and the caller must attach it, for
        // example through setContentView.
        View view = inflater.inflate(R.layout.progress_form, null, false);
        // The order of ids must match the constructor arguments below, and some names differ.
        // form_search at index 5 becomes tertiaryButton, form_connect at index 7 becomes
        // secondaryButton, and form_finish at index 10 becomes primaryButton.
        int[] ids = {R.id.form_title, R.id.form_message, R.id.form_progress, R.id.form_first_frame,
                R.id.form_list, R.id.form_search, R.id.form_first_input, R.id.form_connect,
                R.id.form_second_frame, R.id.form_second_input, R.id.form_finish};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            // The first absent ID stops the loop with a NullPointerException that names its
            // resource, so a binding with a null field is never built.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // Each cast must match the view class in the layout. A mismatch throws ClassCastException
        // here, only after every lookup has succeeded.
        return new ProgressFormBinding((LinearLayout) view, (TextView) views[0], (TextView) views[1],
                (ProgressBar) views[2], (LinearLayout) views[3], (RecyclerView) views[4],
                (Button) views[5], (EditText) views[6], (Button) views[7], (LinearLayout) views[8],
                (EditText) views[9], (Button) views[10]);
    }
}
