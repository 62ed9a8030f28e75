/*
 * Keeps the list and a separate empty view in step. The observer on the current adapter,
 * setAdapter and setEmptyView all call checkIfEmpty, which makes exactly one of the two views
 * visible. Until setEmptyView has been called, nothing is toggled.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its empty view, in its own place, while its adapter has no rows.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only changes, inserts and removes are watched, because item moves and range updates leave
     * the count unchanged.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The observer is moved from the old adapter to the new one, so a replaced adapter can no
        // longer toggle the views.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView != null) {
            // A null adapter counts as empty, so detaching the adapter shows the empty view.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            // GONE takes the list out of the layout while it is empty, so the empty view can take
            // its place.
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
