/*
 * Binds the wrist-turn settings screen to its view model both ways, from the model's plain fields
 * into the views and from the views back into those fields. The layout is mapped into 8 slots with
 * no id table, so all seven bound views in slots 1 to 7 are found by tag. Model-to-view updates
 * run only on a pass with the model bit or the all bit set, because the fields are not observable.
 * View-to-model listeners are installed only on passes with the all bit, which construction
 * ensures through invalidateAll. Those listeners read mViewModel when they fire, so they follow a
 * later model swap without being installed again.
 */
package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.device.viewmodel.SetTurnOverWristViewModel;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;

/**
 * The bindings of activity_set_turn_over_wrist: the back button (binding_1) runs
 * viewModel.onClickFinish; the switch (binding_2) is viewModel.isOpen and the fields (binding_3
 * to binding_6) are startHour, startMin, endHour and endMin, both ways; the save button
 * (binding_7) runs viewModel.setTurnOverWrist().
 */
public class ActivitySetTurnOverWristBindingImpl extends ActivitySetTurnOverWristBinding {
    /**
     * Kept here because the base class exposes no views; they are set once in the constructor.
     */
    @NonNull
    private final ImageButton mboundView1;
    @NonNull
    private final CompoundButton mboundView2;
    @NonNull
    private final EditText mboundView3;
    @NonNull
    private final EditText mboundView4;
    @NonNull
    private final EditText mboundView5;
    @NonNull
    private final EditText mboundView6;
    @NonNull
    private final Button mboundView7;
    /** 0x1: viewModel; 0x2: all. */
    private long mDirtyFlags = -1;

    public ActivitySetTurnOverWristBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots and no id table: each of slots 1 to 7 must carry a tag in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, null));
    }

    private ActivitySetTurnOverWristBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView1 = (ImageButton) bindings[1];
        this.mboundView2 = (CompoundButton) bindings[2];
        this.mboundView3 = (EditText) bindings[3];
        this.mboundView4 = (EditText) bindings[4];
        this.mboundView5 = (EditText) bindings[5];
        this.mboundView6 = (EditText) bindings[6];
        this.mboundView7 = (Button) bindings[7];
        // Clears the tags of slots 1 to 7 after the mapping step has used them.
        for (int i = 1; i < 8; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        // The first pass sets the all bit, and only that bit installs the write-back listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((SetTurnOverWristViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable SetTurnOverWristViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The fields are not observed, so a change made in the model by code outside this binding
        // reaches the views only after setViewModel or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SetTurnOverWristViewModel viewModel = mViewModel;
        // Runs when the model was set (0x1) or on a full pass (0x2); the fields are read once per
        // pass.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewAdapter.onClickCommand(this.mboundView1, viewModel == null ? null : viewModel.onClickFinish);
            // A null model unchecks the switch, because the && yields false.
            CompoundButtonBindingAdapter.setChecked(this.mboundView2, viewModel != null && viewModel.isOpen);
            // With a null model the field gets null text; on later passes the watchers are already
            // in place, so this can trigger one that writes the text just read back into the same
            // field.
            TextViewBindingAdapter.setText(this.mboundView3, viewModel == null ? null : viewModel.startHour);
            TextViewBindingAdapter.setText(this.mboundView4, viewModel == null ? null : viewModel.startMin);
            TextViewBindingAdapter.setText(this.mboundView5, viewModel == null ? null : viewModel.endHour);
            TextViewBindingAdapter.setText(this.mboundView6, viewModel == null ? null : viewModel.endMin);
            // The lambda captures the local model, so the button calls the model bound at this
            // pass; a null model removes the listener.
            this.mboundView7.setOnClickListener(viewModel == null ? null : v -> viewModel.setTurnOverWrist());
        }
        // Tests only the all bit, so setViewModel alone does not install these listeners a second
        // time.
        if ((dirtyFlags & 0x2L) != 0) {
            // The views' changes go back into the view model (@= bindings).
            CompoundButtonBindingAdapter.setListeners(this.mboundView2, null, () -> {
                if (mViewModel != null) {
                    // The write happens only when a model is set; with none, the view's change is
                    // dropped.
                    mViewModel.isOpen = mboundView2.isChecked();
                }
            });
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, () -> {
                if (mViewModel != null) {
                    // An empty field stores an empty string, not null; the text is not parsed or
                    // checked here.
                    mViewModel.startHour = mboundView3.getText().toString();
                }
            });
            TextViewBindingAdapter.setTextWatcher(this.mboundView4, null, null, null, () -> {
                if (mViewModel != null) {
                    mViewModel.startMin = mboundView4.getText().toString();
                }
            });
            TextViewBindingAdapter.setTextWatcher(this.mboundView5, null, null, null, () -> {
                if (mViewModel != null) {
                    mViewModel.endHour = mboundView5.getText().toString();
                }
            });
            TextViewBindingAdapter.setTextWatcher(this.mboundView6, null, null, null, () -> {
                if (mViewModel != null) {
                    // Same pattern as the other fields; each watcher writes only its own field.
                    mViewModel.endMin = mboundView6.getText().toString();
                }
            });
        }
    }
}
