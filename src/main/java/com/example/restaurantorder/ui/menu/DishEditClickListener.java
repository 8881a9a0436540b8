/*
 * Routes a click to one of three static handlers on DishEditBottomSheet, picked by the kind fixed
 * at construction: 0 goes to the category handler, 1 to save, and any other value to delete. The
 * sheet and the clicked view are passed on unchanged.
 */
package com.example.restaurantorder.ui.menu;

import android.view.View;

/** Click listener whose handler in {@link DishEditBottomSheet} is chosen by {@code kind}. */
public final class DishEditClickListener implements View.OnClickListener {
    public final int kind;
    public final DishEditBottomSheet sheet;

    public DishEditClickListener(DishEditBottomSheet dishEditBottomSheet, int kind) {
        this.kind = kind;
        this.sheet = dishEditBottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DishEditBottomSheet.onCategoryClick(this.sheet, view);
                return;
            case 1:
                DishEditBottomSheet.onSaveClick(this.sheet, view);
                return;
            // Any kind other than 0 or 1, negatives included, ends up here.
            default:
                DishEditBottomSheet.onDeleteClick(this.sheet, view);
                return;
        }
    }
}
