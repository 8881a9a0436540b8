/*
 * Returns the host activity's store, which scopes the home view model to the activity, so
 * fragments of that activity share one instance.
 */
package com.example.restaurantorder.ui.home;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HomeViewModelStoreProducer extends Lambda implements Function0 {
    public HomeViewModelStoreProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }


    final Fragment fragment;

    @Override // Function0
    public final ViewModelStore invoke() {
        return this.fragment.requireActivity().getViewModelStore();
    }
}
