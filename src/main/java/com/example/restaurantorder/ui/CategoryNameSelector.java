/*
 * Supplies a category's name as a sort key. HomeActivity passes it to compareBy after a sort-order
 * selector, so names only decide between categories whose first keys are equal.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.example.restaurantorder.data.api.models.Category;

final class CategoryNameSelector extends Lambda implements Function1 {
   /**
    * One shared instance serves every sort.
    */
   public static final CategoryNameSelector INSTANCE;

   @Override
   public Object invoke(Object value) {
      return this.invoke((Category)value);
   }

   public final Comparable<?> invoke(Category it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getName();
   }

   static {
      CategoryNameSelector instance = new CategoryNameSelector();
      INSTANCE = instance;
   }

   public CategoryNameSelector() {
      super(1);
   }
}
