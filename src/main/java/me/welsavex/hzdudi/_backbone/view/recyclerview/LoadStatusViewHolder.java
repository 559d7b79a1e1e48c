/*
 * Holds the load-status row, whose layout has a loading view and a no-more-items view; each toggle
 * shows one of them and hides the other.
 */
package me.welsavex.hzdudi._backbone.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.welsavex.hzdudi.R;

/**
 * ViewHolder with Loading footer view
 */
final class LoadStatusViewHolder extends RecyclerView.ViewHolder {
    private View loadingView;
    private View noMoreItemsView;

    LoadStatusViewHolder(View itemView) {
        super(itemView);

        // Both views are looked up once here, and the toggles rely on the layout containing both
        // ids.
        this.loadingView = itemView.findViewById(R.id.item_backbone_recycler_load_status_loading);
        this.noMoreItemsView = itemView.findViewById(R.id.item_backbone_recycler_load_status_no_more_items);
    }

    void toggleLoading() {
        loadingView.setVisibility(View.VISIBLE);
        noMoreItemsView.setVisibility(View.GONE);
    }

    void toggleNoMoreItems() {
        loadingView.setVisibility(View.GONE);
        noMoreItemsView.setVisibility(View.VISIBLE);
    }
}
