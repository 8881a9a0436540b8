/*
 * Supplies the CreationExtras used when HomeViewModel is created, choosing between an optional
 * extras producer and the owner activity's default extras. It keeps the producer and owner from
 * construction and asks them only when invoked.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

public final class HomeExtrasProducer extends Lambda implements kotlin.jvm.functions.Function0 {
   final kotlin.jvm.functions.Function0 extrasProducer;
   final ComponentActivity owner;

   public HomeExtrasProducer(kotlin.jvm.functions.Function0 extrasProducer, ComponentActivity owner) {
      super(0);
      this.extrasProducer = extrasProducer;
      this.owner = owner;
   }

   /**
    * Uses the producer's extras when a producer exists and returns non-null. Otherwise it uses the
    * owner's defaults. HomeActivity passes no producer.
    */
   @Override
   public final androidx.lifecycle.viewmodel.CreationExtras invoke() {
      // extras is declared as Object and cast on return. The labeled block lets a non-null
      // produced value skip the fallback through break resolve.
      Object extras;
      resolve: {
         kotlin.jvm.functions.Function0 producer = this.extrasProducer;
         if (producer != null) {
            androidx.lifecycle.viewmodel.CreationExtras produced = (androidx.lifecycle.viewmodel.CreationExtras)producer.invoke();
            if (produced != null) {
               extras = produced;
               break resolve;
            }
         }

         // Reached both when no producer was given and when the producer returned null, so
         // returning null from a producer cannot force empty extras.
         extras = this.owner.getDefaultViewModelCreationExtras();
      }

      return (androidx.lifecycle.viewmodel.CreationExtras)extras;
   }
}
