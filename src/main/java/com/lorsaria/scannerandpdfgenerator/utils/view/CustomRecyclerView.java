/*
 * Keeps a vertical list and an optional empty view in step. An observer on the current adapter
 * calls checkIfEmpty on each change, and setAdapter and setEmptyView call it too, so whichever of
 * them is set last makes the first decision. Once both are set, only one of the two views is
 * visible.
 */
package com.lorsaria.scannerandpdfgenerator.utils.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.scannerandpdfgenerator.R;

/**
 * A vertical list that swaps itself for an empty view while its adapter has no items.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;

    // Item counts only change through these three callbacks.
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

    public CustomRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so a layout manager exists however the view is created,
     * including from XML.
     */
    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The screens build a new adapter on every refresh; the old one must stop driving the
        // empty view.
        Adapter<?> oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // This runs even when the new adapter is null; checkIfEmpty then leaves both views as they
        // are.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * The empty view must hold tvEmptyTitle and btnEmpty.
     */
    public void setEmptyMessage(String message, boolean showButton) {
        ((TextView) emptyView.findViewById(R.id.tvEmptyTitle)).setText(message);
        // Both lookups use emptyView directly, so setEmptyView must have been called first; a
        // hidden button is GONE and takes no space.
        emptyView.findViewById(R.id.btnEmpty).setVisibility(showButton ? VISIBLE : GONE);
    }

    private void checkIfEmpty() {
        // Nothing to decide until both the empty view and an adapter are set.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        // For example, an adapter with 0 items shows the empty view and hides the list; one item
        // added through notifyItemInserted flips them back.
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
