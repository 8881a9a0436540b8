package com.example.restaurantorder.ui;

import L1.j_2;

import a.p;

public final class HomeActivity$special$$inlined$viewModels$default$3 extends j_2 implements K1.a_2 {
   final K1.a_2 $extrasProducer;
   final p $this_viewModels;

   public HomeActivity$special$$inlined$viewModels$default$3(K1.a_2 extrasProducer, p owner) {
      super(0);
      this.$extrasProducer = extrasProducer;
      this.$this_viewModels = owner;
   }

   /**
    * Uses the producer's extras when a producer exists and returns non-null. Otherwise it uses the
    * owner's defaults. HomeActivity passes no producer.
    */
   @Override
   public final f0.b_2 invoke() {
      Object extras;
      resolve: {
         K1.a_2 producer = this.$extrasProducer;
         if (producer != null) {
            f0.b_2 produced = (f0.b_2)producer.invoke();
            if (produced != null) {
               extras = produced;
               break resolve;
            }
         }

         extras = this.$this_viewModels.getDefaultViewModelCreationExtras();
      }

      return (f0.b_2)extras;
   }
}
