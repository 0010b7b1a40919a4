/*
 * The list registers one observer on whatever adapter it holds, and moves it when the adapter is
 * replaced. Inserts, removals and full changes all run checkIfEmpty. checkIfEmpty asks the
 * listener to show or hide the page's empty or error view.
 */
package com.alrebex.sc.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that tells its listener whether it holds no items, each time its adapter's data
 * changes.
 */
public class EmptyRecyclerView extends RecyclerView {

    public interface OnEmptyViewListener {

        void showEmptyOrErrorView();

        void hideEmptyOrErrorView();
    }

    private OnEmptyViewListener listener;

    /**
     * Range changes and moves are not observed; they do not change the item count.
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

    public EmptyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The observer leaves the old adapter first, so a replaced adapter stops calling into this
        // list.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        // Setting an adapter does not itself run checkIfEmpty; the listener hears on the next data
        // change or a direct call.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    public void setListener(OnEmptyViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the empty view when the adapter is missing or has no items, hides it otherwise.
     */
    public void checkIfEmpty() {
        // With no listener nothing happens, so a listener set later needs a direct call to learn
        // the current state.
        if (listener == null) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            listener.showEmptyOrErrorView();
        } else {
            listener.hideEmptyOrErrorView();
        }
    }
}
