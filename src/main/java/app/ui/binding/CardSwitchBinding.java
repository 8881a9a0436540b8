/*
 * Carries the card, its switch and two text views for a card_switch row. The public constructor
 * stores views supplied by the caller, and getRoot returns the card.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding for layout card_switch. */
public final class CardSwitchBinding implements ViewBinding {
    public final MaterialCardView card;
    public final SwitchMaterial toggle;
    public final TextView titleView;
    public final TextView subtitleView;

    public CardSwitchBinding(MaterialCardView card, SwitchMaterial toggle, TextView titleView, TextView subtitleView) {
        this.card = card;
        this.toggle = toggle;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * The return type is narrowed to MaterialCardView, so callers can use card methods on the root
     * without a cast, unlike CardItemBinding, which returns View.
     */
    @Override
    public MaterialCardView getRoot() {
        return card;
    }
}
