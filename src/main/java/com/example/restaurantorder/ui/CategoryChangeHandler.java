/*
 * Observes the selected category id for HomeActivity's dish filter. Any new value, including null,
 * only reruns the stored computation, which reads the id from the view model itself.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class CategoryChangeHandler extends Lambda implements Function1 {
   final kotlin.jvm.functions.Function0 compute;

   public CategoryChangeHandler(kotlin.jvm.functions.Function0 compute) {
      super(1);
      this.compute = compute;
   }

   @Override
   public Object invoke(Object value) {
      this.invoke((Integer)value);
      return kotlin.Unit.INSTANCE;
   }

   public final void invoke(Integer it) {
      this.compute.invoke();
   }
}
