package com.eltavel.fitup.mvvm;

import androidx.annotation.NonNull;

/**
 * Base of the view models of list and pager items: each holds the view model of its screen.
 */
public class ItemViewModel<VM extends BaseViewModel> {
    protected VM viewModel;

    public ItemViewModel(@NonNull VM viewModel) {
        this.viewModel = viewModel;
    }
}
