package com.example.restaurantorder.ui;

import K1.l_2;

import L1.j_2;

import com.example.restaurantorder.data.api.models.Dish;

import java.util.List;

final class HomeActivity$observeMenu$3 extends j_2 implements l_2 {
   final K1.a_2 compute;

   public HomeActivity$observeMenu$3(K1.a_2 compute) {
      super(1);
      this.compute = compute;
   }

   @Override
   public Object invoke(Object value) {
      this.invoke((List)value);
      return y1.j_2.a;
   }

   /**
    * The dish list itself is ignored. The shared filter rereads the current dishes and category.
    */
   public final void invoke(List<Dish> it) {
      this.compute.invoke();
   }
}
