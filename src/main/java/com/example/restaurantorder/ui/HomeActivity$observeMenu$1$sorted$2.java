package com.example.restaurantorder.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.example.restaurantorder.data.api.models.Category;

final class HomeActivity$observeMenu$1$sorted$2 extends Lambda implements Function1 {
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
      Intrinsics.checkNotNullParameter(it, "it");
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
