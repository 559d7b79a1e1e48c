/*
 * Holds a list row and keeps its text view, looked up once when the holder is created.
 */
package me.welsavex.hzdudi.test.test_recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.welsavex.hzdudi.R;

final class ItemViewHolder extends RecyclerView.ViewHolder {
    TextView text;

    ItemViewHolder(View itemView) {
        super(itemView);
        // The view passed in must contain this id, or text is left null.
        text = itemView.findViewById(R.id.item_backbone_recycler_item_text);
    }
}
