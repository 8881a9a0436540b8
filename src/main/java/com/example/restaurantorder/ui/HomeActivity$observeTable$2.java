package com.example.restaurantorder.ui;

import K1.l_2;

import L1.j_2;

import com.example.restaurantorder.data.api.models.Table;

import java.util.List;

final class HomeActivity$observeTable$2 extends j_2 implements l_2 {
   final K1.a_2 updateLabel;

   public HomeActivity$observeTable$2(K1.a_2 updateLabel) {
      super(1);
      this.updateLabel = updateLabel;
   }

   @Override
   public Object invoke(Object value) {
      this.invoke((List)value);
      return y1.j_2.a;
   }

   /**
    * The table list changed. The label is rebuilt so a selected id resolves once its table
    * arrives.
    */
   public final void invoke(List<Table> it) {
      this.updateLabel.invoke();
   }
}
