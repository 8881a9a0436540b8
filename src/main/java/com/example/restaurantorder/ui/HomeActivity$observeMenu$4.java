package com.example.restaurantorder.ui;

import K1.l_2;

import L1.j_2;

final class HomeActivity$observeMenu$4 extends j_2 implements l_2 {
   final K1.a_2 compute;

   public HomeActivity$observeMenu$4(K1.a_2 compute) {
      super(1);
      this.compute = compute;
   }

   @Override
   public Object invoke(Object value) {
      this.invoke((Integer)value);
      return y1.j_2.a;
   }

   /**
    * The value is ignored. A category change reruns the same dish filter.
    */
   public final void invoke(Integer it) {
      this.compute.invoke();
   }
}
