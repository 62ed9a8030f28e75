package com.eltavel.fitup.mvvm.binding.command;

/**
 * A view model's action that a layout binds to a view's clicks (see ViewAdapter.onClickCommand).
 */
public class BindingCommand<T> {
    private final BindingAction execute;

    public BindingCommand(BindingAction execute) {
        this.execute = execute;
    }

    public void execute() {
        execute.call();
    }
}
