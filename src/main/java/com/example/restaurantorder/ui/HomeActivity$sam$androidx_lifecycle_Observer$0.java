package com.example.restaurantorder.ui;

import K1.l_2;

import L1.f_2;
import L1.i;

import androidx.lifecycle.Observer;

/**
 * Adapts a function to an Observer. hashCode follows the wrapped function, and equals considers
 * only other Observers that also expose a function delegate.
 */
final class HomeActivity$sam$androidx_lifecycle_Observer$0 implements Observer, f_2 {
   private final l_2 function;

   public HomeActivity$sam$androidx_lifecycle_Observer$0(l_2 function) {
      i.e(function, "function");
      this.function = function;
   }

   @Override
   public final y1.a_2 getFunctionDelegate() {
      return this.function;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof Observer && other instanceof f_2) {
         return i.a(this.getFunctionDelegate(), ((f_2)other).getFunctionDelegate());
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.getFunctionDelegate().hashCode();
   }

   @Override
   public final void onChanged(Object value) {
      this.function.invoke(value);
   }
}
