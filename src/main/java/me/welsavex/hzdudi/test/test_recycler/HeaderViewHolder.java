/*
 * Holds a header row's view; it adds no fields beyond RecyclerView.ViewHolder.
 */
package me.welsavex.hzdudi.test.test_recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class HeaderViewHolder extends RecyclerView.ViewHolder {
    HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
