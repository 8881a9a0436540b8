/*
 * Supplies the CreationExtras for building an activity-scoped view model from a fragment. Extras
 * from the optional producer are used first, and the host activity's default extras are the
 * fallback.
 */
package com.example.restaurantorder.ui.home;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityCreationExtrasProducer extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 extrasProducer;
    final Fragment fragment;

    public ActivityCreationExtrasProducer(Function0 extrasProducer, Fragment fragment) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 producer = this.extrasProducer;
        // A null producer, or one that returns null, falls through to the activity defaults.
        // TablePickerBottomSheet passes null here, so it always takes the fallback.
        if (producer != null) {
            CreationExtras creationExtras = (CreationExtras) producer.invoke();
            if (creationExtras != null) {
                return creationExtras;
            }
        }
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must run only while it is hosted.
        return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}
