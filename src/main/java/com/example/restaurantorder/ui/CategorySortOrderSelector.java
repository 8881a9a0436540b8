/*
 * Turns a Category into its primary sort key, its sortOrder, and replaces a missing value so that
 * category sorts last. A single stateless INSTANCE serves every call.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.example.restaurantorder.data.api.models.Category;

final class CategorySortOrderSelector extends Lambda implements Function1 {
   public static final CategorySortOrderSelector INSTANCE;

   @Override
   public Object invoke(Object value) {
      return this.invoke((Category)value);
   }

   /**
    * Primary sort key. A missing sortOrder becomes Integer.MAX_VALUE, so those categories sort
    * after every category with an explicit order.
    */
   public final Comparable<?> invoke(Category it) {
      // A null Category throws here instead of producing a key.
      Intrinsics.checkNotNullParameter(it, "it");
      // With sortOrders 2, null and 1, the keys are 2, MAX_VALUE and 1, so the order is 1, 2, then
      // the null one. An explicit MAX_VALUE ties with a missing value.
      Object result = it.getSortOrder();
      if (result == null) {
         result = Integer.MAX_VALUE;
      }

      return (Comparable)result;
   }

   static {
      CategorySortOrderSelector instance = new CategorySortOrderSelector();
      INSTANCE = instance;
   }

   public CategorySortOrderSelector() {
      super(1);
   }
}
