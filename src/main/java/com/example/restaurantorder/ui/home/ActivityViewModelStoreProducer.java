/*
 * Supplies the host activity's ViewModelStore for a fragment, so view models created through it
 * are shared at activity scope.
 */
package com.example.restaurantorder.ui.home;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Fragment fragment;

    public ActivityViewModelStoreProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore invoke() {
        // Looked up at call time, so the fragment must be attached when the lazy value is first
        // read.
        return this.fragment.requireActivity().getViewModelStore();
    }
}
