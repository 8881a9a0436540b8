package com.example.restaurantorder.ui;

import K1.l_2;

import L1.i;
import L1.j_2;

import com.example.restaurantorder.data.api.models.Category;

final class HomeActivity$observeMenu$1$sorted$2 extends j_2 implements l_2 {
   public static final HomeActivity$observeMenu$1$sorted$2 INSTANCE;

   @Override
   public Object invoke(Object value) {
      return this.invoke((Category)value);
   }

   /**
    * Secondary sort key. Categories that share a sortOrder, including all missing ones, are
    * ordered by name.
    */
   public final Comparable<?> invoke(Category it) {
      i.e(it, "it");
      return it.getName();
   }

   static {
      HomeActivity$observeMenu$1$sorted$2 instance = new HomeActivity$observeMenu$1$sorted$2();
      INSTANCE = instance;
   }

   public HomeActivity$observeMenu$1$sorted$2() {
      super(1);
   }
}
