package com.example.restaurantorder.ui;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelStore;

public final class HomeActivity$special$$inlined$viewModels$default$2 extends Lambda implements kotlin.jvm.functions.Function0 {
   final ComponentActivity $this_viewModels;

   public HomeActivity$special$$inlined$viewModels$default$2(ComponentActivity owner) {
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
