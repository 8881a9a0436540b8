/*
 * Holds the four views of one card row and returns the card as the root. The public constructor
 * takes views that the caller found elsewhere; nothing here inflates or looks up a view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/** Views of layout card_item; DishAdapter looks them up itself. */
public final class CardItemBinding implements ViewBinding {
    public final MaterialCardView card;
    public final ImageButton menuButton;
    public final TextView titleView;
    public final TextView subtitleView;

    public CardItemBinding(MaterialCardView card, ImageButton menuButton, TextView titleView, TextView subtitleView) {
        this.card = card;
        this.menuButton = menuButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * The root is whatever card was passed first to the constructor, returned typed as plain View.
     */
    @Override
    public View getRoot() {
        return card;
    }
}
