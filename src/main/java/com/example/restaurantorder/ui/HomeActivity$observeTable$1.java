package com.example.restaurantorder.ui;

import K1.l_2;

import L1.j_2;

final class HomeActivity$observeTable$1 extends j_2 implements l_2 {
   final K1.a_2 updateLabel;

   public HomeActivity$observeTable$1(K1.a_2 updateLabel) {
      super(1);
      this.updateLabel = updateLabel;
   }

   @Override
   public Object invoke(Object value) {
      this.invoke((Integer)value);
      return y1.j_2.a;
   }

   /**
    * Selected table changed; the label is rebuilt from the current values.
    */
   public final void invoke(Integer it) {
      this.updateLabel.invoke();
   }
}
