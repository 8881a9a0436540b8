/*
 * Observes the dish list for HomeActivity's MediatorLiveData. Whatever list arrives is ignored,
 * and the stored filter computation reruns, reading the dishes and the category from the view
 * model.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import com.example.restaurantorder.data.api.models.Dish;

import java.util.List;

final class DishListChangeHandler extends Lambda implements Function1 {
   final kotlin.jvm.functions.Function0 compute;

   public DishListChangeHandler(kotlin.jvm.functions.Function0 compute) {
      super(1);
      this.compute = compute;
   }

   @Override
   public Object invoke(Object value) {
      this.invoke((List)value);
      return kotlin.Unit.INSTANCE;
   }

   public final void invoke(List<Dish> it) {
      this.compute.invoke();
   }
}
