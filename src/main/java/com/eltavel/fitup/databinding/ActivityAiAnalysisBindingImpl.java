/*
 * Keeps the two bound views of activity_ai_analysis in step with an AIAnalysisViewModel. Setting
 * the view model, or a change in its resultContent field, sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes and clears those bits and redoes only the views they touch.
 * The one observable watched is resultContent, as local field 0, and updateRegistration moves that
 * watch to whatever field the current view model holds.
 */
package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.health.viewmodel.AIAnalysisViewModel;
import com.eltavel.fitup.mvvm.binding.ViewAdapter;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;

/**
 * The bindings of activity_ai_analysis: the back button (binding_1) runs viewModel.onClickFinish,
 * the text (binding_2) shows viewModel.resultContent and follows its changes.
 */
public class ActivityAiAnalysisBindingImpl extends ActivityAiAnalysisBinding {
    @NonNull
    private final ImageButton mboundView1;
    @NonNull
    private final TextView mboundView2;
    /** 0x1: viewModel.resultContent; 0x2: viewModel; 0x4: all. */
    private long mDirtyFlags = -1;

    public ActivityAiAnalysisBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, of which 1 and 2 get the views tagged binding_1 and binding_2; no id table
        // is passed, so no other view is looked up.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ActivityAiAnalysisBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the resultContent registration that executeBindings makes and
        // onFieldChange answers.
        super(bindingComponent, root, 1);
        this.mboundView1 = (ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the "all" bit is set, and both masks in executeBindings include it, so the next
            // pass redoes every view.
            mDirtyFlags = 0x4L;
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
            setViewModel((AIAnalysisViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable AIAnalysisViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Marks viewModel as changed, so the next pass reads both onClickFinish and
            // resultContent from the new object.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only id 0 (resultContent) is registered, and an ObservableField reports a set with
        // BR._all; any other change returns false and sets no bit.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are read and cleared under the lock, so a change that arrives during the
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AIAnalysisViewModel viewModel = mViewModel;
        BindingCommand<Void> viewModelOnClickFinish = null;
        ObservableField<String> viewModelResultContent = null;
        String viewModelResultContentGet = null;
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                viewModelOnClickFinish = viewModel.onClickFinish;
                viewModelResultContent = viewModel.resultContent;
            }
            // This also runs for a null view model, where it leaves id 0 watching nothing, so the
            // old view model's field stops triggering rebinds.
            updateRegistration(0, viewModelResultContent);
            if (viewModelResultContent != null) {
                viewModelResultContentGet = viewModelResultContent.get();
            }
        }
        // Example: a resultContent change alone leaves 0x1; since 0x1 & 0x6 is 0, the click
        // command is left as it is, while 0x1 & 0x7 redoes the text.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewAdapter.onClickCommand(this.mboundView1, viewModelOnClickFinish);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Gets null when there is no view model or field, so the view then shows no text.
            TextViewBindingAdapter.setText(this.mboundView2, viewModelResultContentGet);
        }
    }
}
