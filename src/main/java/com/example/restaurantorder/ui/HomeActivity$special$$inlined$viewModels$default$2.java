package com.example.restaurantorder.ui;

import L1.j_2;

import a.p;

import androidx.lifecycle.ViewModelStore;

public final class HomeActivity$special$$inlined$viewModels$default$2 extends j_2 implements K1.a_2 {
   final p $this_viewModels;

   public HomeActivity$special$$inlined$viewModels$default$2(p owner) {
      super(0);
      this.$this_viewModels = owner;
   }

   /**
    * The HomeViewModel comes from the owner's ViewModelStore, so it survives configuration
    * changes.
    */
   @Override
   public final ViewModelStore invoke() {
      return this.$this_viewModels.getViewModelStore();
   }
}
