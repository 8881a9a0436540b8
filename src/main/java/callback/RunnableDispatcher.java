package callback;

import com.example.restaurantorder.ui.HomeActivity;

/**
 * Runnable that hands its target to a static bridge chosen by kind. Kind 8 (the only one used)
 * ends the cart-button pulse.
 */
public final class RunnableDispatcher implements Runnable {
    public final Object target;
    public final int kind;

    public RunnableDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        HomeActivity.resetCartBadge((HomeActivity) this.target);
    }
}
