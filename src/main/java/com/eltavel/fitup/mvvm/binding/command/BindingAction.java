package com.eltavel.fitup.mvvm.binding.command;

/**
 * The work a {@link BindingCommand} runs.
 */
public interface BindingAction {
    void call();
}
