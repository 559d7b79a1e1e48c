package me.welsavex.hzdudi.sectiondetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.welsavex.hzdudi.R;

/**
 * The row for a paragraph type that has no view of its own.
 */
final class ItemViewHolder extends RecyclerView.ViewHolder {

    TextView text;

    ItemViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.item_section_detail_recycler_item_text);
    }
}
