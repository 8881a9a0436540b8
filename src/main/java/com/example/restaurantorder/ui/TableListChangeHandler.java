/*
 * Observes the table list for HomeActivity. Whatever list arrives is ignored, and the stored label
 * update reruns, rereading both the selected table id and the table list from the view model.
 */
package com.example.restaurantorder.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import com.example.restaurantorder.data.api.models.Table;

import java.util.List;

final class TableListChangeHandler extends Lambda implements Function1 {
   final kotlin.jvm.functions.Function0 updateLabel;

   public TableListChangeHandler(kotlin.jvm.functions.Function0 updateLabel) {
      super(1);
      this.updateLabel = updateLabel;
   }

   @Override
   public Object invoke(Object value) {
      this.invoke((List)value);
      return kotlin.Unit.INSTANCE;
   }

   public final void invoke(List<Table> it) {
      this.updateLabel.invoke();
   }
}
