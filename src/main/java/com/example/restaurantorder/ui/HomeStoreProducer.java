/*
 * Returns the owning activity's ViewModelStore on every call, so the HomeViewModel resolved
 * through ViewModelLazy is kept in that activity's store and shared by its lookups.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelStore;

public final class HomeStoreProducer extends Lambda implements kotlin.jvm.functions.Function0 {
   final ComponentActivity owner;

   public HomeStoreProducer(ComponentActivity owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final ViewModelStore invoke() {
      return this.owner.getViewModelStore();
   }
}
