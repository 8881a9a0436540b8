/*
 * Supplies creation extras for the order view model: the given producer's result when it exists
 * and is non-null, otherwise the host activity's defaults.
 */
package com.example.restaurantorder.ui.home;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OrderViewModelExtrasProducer extends Lambda implements Function0 {

    final Function0 extrasProducer;
    final Fragment fragment;
    public OrderViewModelExtrasProducer(Function0 extrasProducer, Fragment fragment) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.fragment = fragment;
    }

    @Override // Function0
    public final CreationExtras invoke() {
        CreationExtras extras;
        Function0 producer = this.extrasProducer;

        // CartBottomSheet passes null, so its extras always come from the activity;
        // requireActivity throws if the fragment is detached.
        if (producer != null && (extras = (CreationExtras) producer.invoke()) != null) {
            return extras;
        }

        return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}
