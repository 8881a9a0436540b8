/*
 * Lazily supplies the view model factory of a fragment's host activity, so view models built with
 * it use the activity's default construction path.
 */
package com.example.restaurantorder.ui.home;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    public ActivityViewModelFactoryProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Resolved at each invoke, not at construction, so the factory comes from whichever
        // activity hosts the fragment when the model is created.
        return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}
