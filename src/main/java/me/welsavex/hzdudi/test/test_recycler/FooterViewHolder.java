/*
 * Holds a footer row's view; it adds no fields beyond RecyclerView.ViewHolder.
 */
package me.welsavex.hzdudi.test.test_recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class FooterViewHolder extends RecyclerView.ViewHolder {
    FooterViewHolder(View itemView) {
        super(itemView);
    }
}
