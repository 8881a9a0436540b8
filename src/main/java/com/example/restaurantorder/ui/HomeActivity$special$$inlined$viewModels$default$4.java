package com.example.restaurantorder.ui;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelProvider;

public final class HomeActivity$special$$inlined$viewModels$default$4 extends Lambda implements kotlin.jvm.functions.Function0 {
   final ComponentActivity $this_viewModels;

   public HomeActivity$special$$inlined$viewModels$default$4(ComponentActivity owner) {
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
