package com.example.restaurantorder.ui;

import L1.j_2;

import a.p;

import androidx.lifecycle.ViewModelProvider;

public final class HomeActivity$special$$inlined$viewModels$default$4 extends j_2 implements K1.a_2 {
   final p $this_viewModels;

   public HomeActivity$special$$inlined$viewModels$default$4(p owner) {
      super(0);
      this.$this_viewModels = owner;
   }

   /**
    * The factory for OrderViewModel is the owner's default ViewModelProvider.Factory.
    */
   @Override
   public final ViewModelProvider.Factory invoke() {
      return this.$this_viewModels.getDefaultViewModelProviderFactory();
   }
}
