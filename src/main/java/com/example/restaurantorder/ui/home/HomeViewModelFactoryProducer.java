/*
 * Returns the host activity's default factory, so the home view model is created the way the
 * activity would create it.
 */
package com.example.restaurantorder.ui.home;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HomeViewModelFactoryProducer extends Lambda implements Function0 {
    public HomeViewModelFactoryProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }


    final Fragment fragment;

    @Override // Function0
    public final ViewModelProvider.Factory invoke() {
        // Throws through requireActivity when the fragment is not attached.
        return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}
