package me.welsavex.hzdudi._backbone.view.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * To provide capturing feature to {@link RecyclerView.Adapter}, the
 * {@link RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)}
 * method must be synchronized.
 */
public interface CapturableAdapter {

    /**
     * Same as {@link RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)},
     * but must be synchronized
     */
    void onBindViewHolderSync(RecyclerView.ViewHolder holder, int position);
}
