/*
 * RecyclerView that swaps itself with a separate empty view. setAdapter registers the observer and
 * runs it once. After that, each full data change shows the empty view and hides the list when
 * there are no items, or does the reverse when there are.
 */
package jp.co.weltalin.android.psmorganizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ParticipantRecyclerView extends RecyclerView {
    /**
     * Must be set before setAdapter, because setEmptyView does not refresh visibility and the
     * observer does nothing while this is null.
     */
    public View emptyView;
    // Shows the empty view instead of the list while the adapter has no items
    public RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = ParticipantRecyclerView.this.getAdapter();
            if (adapter == null || ParticipantRecyclerView.this.emptyView == null) {
                return;
            }
            if (adapter.getItemCount() == 0) {
                ParticipantRecyclerView.this.emptyView.setVisibility(View.VISIBLE);
                ParticipantRecyclerView.this.setVisibility(View.GONE);
            } else {
                ParticipantRecyclerView.this.emptyView.setVisibility(View.GONE);
                ParticipantRecyclerView.this.setVisibility(View.VISIBLE);
            }
        }
    };

    public ParticipantRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.mObservable.registerObserver(this.adapterDataObserver);
        }
        // Runs once straight away, so visibility matches the new adapter, or stays as it was when
        // the adapter is null.
        this.adapterDataObserver.onChanged();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }
}
