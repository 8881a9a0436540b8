/*
 * Adapts a Kotlin one-argument function to an androidx Observer, so LiveData changes invoke that
 * function. Equality and hashing go through the wrapped function, so two adapters around the same
 * function compare equal.
 */
package com.example.restaurantorder.ui.home;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class TablePickerObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    public TablePickerObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function getFunctionDelegate() {
        return (Function)this.function;
    }

    @Override
    public final void onChanged(Object p1) {
        // Passes each LiveData value unchanged, including null, and the wrapped function decides
        // how to handle it.
        this.function.invoke(p1);
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal;
        if (!(other instanceof Observer) || !(other instanceof FunctionAdapter)) {
            equal = false;
            return equal;
        } else {
            // Equal only to another Observer that is also a FunctionAdapter and wraps an equal
            // function, so lookups that compare observers by equals treat both wrappers as one.
            equal = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
            return equal;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the function's hash so that equal adapters hash alike, matching equals.
        return this.getFunctionDelegate().hashCode();
    }

}
