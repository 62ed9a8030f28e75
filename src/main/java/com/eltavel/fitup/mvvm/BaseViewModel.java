package com.eltavel.fitup.mvvm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;

/**
 * Base of the screens' view models. A view model holds no activity: what it asks of the screen
 * (start a screen, a toast, the progress dialog, closing) goes out as an event that the screen
 * showing it carries out. The requests may come from any thread; they reach the screen on the
 * main thread in the order made.
 */
public class BaseViewModel extends AndroidViewModel {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final SingleLiveData<Intent> startActivityEvent = new SingleLiveData<>();
    final SingleLiveData<String> warningToastEvent = new SingleLiveData<>();
    final SingleLiveData<String> successToastEvent = new SingleLiveData<>();
    final SingleLiveData<Boolean> dialogEvent = new SingleLiveData<>();
    final SingleLiveData<Void> finishEvent = new SingleLiveData<>();

    /** The title bar's back button: closes the screen (BaseVMActivity.onClickFinish). */
    public BindingCommand<Void> onClickFinish = new BindingCommand<>(() -> send(finishEvent, null));

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public Context getContext() {
        return getApplication();
    }

    public String getString(int resId) {
        return getApplication().getString(resId);
    }

    public void startActivity(Class<?> clz) {
        send(startActivityEvent, new Intent(getApplication(), clz));
    }

    /** The bundle arrives as the started screen's extras. */
    public void startActivity(Class<?> clz, Bundle bundle) {
        send(startActivityEvent, new Intent(getApplication(), clz).putExtras(bundle));
    }

    public void showWarningToast(String msg) {
        send(warningToastEvent, msg);
    }

    public void showSuccessToast(String msg) {
        send(successToastEvent, msg);
    }

    public void showDialog() {
        send(dialogEvent, true);
    }

    public void dismissDialog() {
        send(dialogEvent, false);
    }

    private <T> void send(SingleLiveData<T> event, T value) {
        mainHandler.post(() -> event.setValue(value));
    }

    /** The screen (activity or fragment) showing this view model carries out its requests. */
    void observeUIEvents(LifecycleOwner owner, BaseActivity activity) {
        startActivityEvent.observe(owner, activity::startActivity);
        warningToastEvent.observe(owner, activity::showWarningToast);
        successToastEvent.observe(owner, activity::showSuccessToast);
        dialogEvent.observe(owner, show -> {
            if (show) {
                activity.showProgress(activity.getString(R.string.app_loading));
            } else {
                activity.dismissProgress();
            }
        });
    }
}
