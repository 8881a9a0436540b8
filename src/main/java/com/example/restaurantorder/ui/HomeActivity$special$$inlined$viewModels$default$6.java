package com.example.restaurantorder.ui;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

public final class HomeActivity$special$$inlined$viewModels$default$6 extends Lambda implements kotlin.jvm.functions.Function0 {
   final kotlin.jvm.functions.Function0 $extrasProducer;
   final ComponentActivity $this_viewModels;

   public HomeActivity$special$$inlined$viewModels$default$6(kotlin.jvm.functions.Function0 extrasProducer, ComponentActivity owner) {
      super(0);
      this.$extrasProducer = extrasProducer;
      this.$this_viewModels = owner;
   }

   /**
    * Uses the producer's extras when a producer exists and returns non-null. Otherwise it uses the
    * owner's defaults. HomeActivity passes no producer.
    */
   @Override
   public final androidx.lifecycle.viewmodel.CreationExtras invoke() {
      Object extras;
      resolve: {
         kotlin.jvm.functions.Function0 producer = this.$extrasProducer;
         if (producer != null) {
            androidx.lifecycle.viewmodel.CreationExtras produced = (androidx.lifecycle.viewmodel.CreationExtras)producer.invoke();
            if (produced != null) {
               extras = produced;
               break resolve;
            }
         }

         extras = this.$this_viewModels.getDefaultViewModelCreationExtras();
      }

      return (androidx.lifecycle.viewmodel.CreationExtras)extras;
   }
}
