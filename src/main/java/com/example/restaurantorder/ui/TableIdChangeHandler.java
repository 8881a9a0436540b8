/*
 * Wraps a label-update callback as a one-argument Kotlin function; the received table id is cast
 * and then ignored, and the callback rebuilds the label from current values.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class TableIdChangeHandler extends Lambda implements Function1 {
   final kotlin.jvm.functions.Function0 updateLabel;

   public TableIdChangeHandler(kotlin.jvm.functions.Function0 updateLabel) {
      super(1);
      this.updateLabel = updateLabel;
   }

   @Override
   public Object invoke(Object value) {
      this.invoke((Integer)value);
      // Callers of Function1 get Unit back.
      return kotlin.Unit.INSTANCE;
   }

   /**
    * Selected table changed; the label is rebuilt from the current values.
    */
   public final void invoke(Integer it) {
      this.updateLabel.invoke();
   }
}
