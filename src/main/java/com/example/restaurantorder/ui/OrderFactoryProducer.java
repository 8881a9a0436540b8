/*
 * Zero-argument function that returns the owner activity's default ViewModel factory on each call.
 * Its only state is the owner.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelProvider;

public final class OrderFactoryProducer extends Lambda implements kotlin.jvm.functions.Function0 {
   final ComponentActivity owner;

   public OrderFactoryProducer(ComponentActivity owner) {
      // super(0) declares arity zero for Kotlin's Lambda base.
      super(0);
      this.owner = owner;
   }

   /**
    * The factory for OrderViewModel is the owner's default ViewModelProvider.Factory.
    */
   @Override
   public final ViewModelProvider.Factory invoke() {
      return this.owner.getDefaultViewModelProviderFactory();
   }
}
