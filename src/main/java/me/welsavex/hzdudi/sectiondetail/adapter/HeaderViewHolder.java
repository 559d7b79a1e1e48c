/*
 * Holds the section detail list's header row and looks up its three text views once, when the
 * holder is created, so the adapter can fill them on every bind without searching the view tree
 * again.
 */
package me.welsavex.hzdudi.sectiondetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;

final class HeaderViewHolder extends RecyclerView.ViewHolder {

    TextView name;
    TextView originalName;
    TextView slogan;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.item_section_detail_recycler_header_name);
        originalName = itemView.findViewById(R.id.item_section_detail_recycler_header_original_name);
        slogan = itemView.findViewById(R.id.item_section_detail_recycler_header_slogan);
        // The name and the original name share one typeface, and the slogan gets a different one.
        FontUtil.applyToTextView(FontUtil.ZhongYaSong, name, originalName);
        FontUtil.applyToTextView(FontUtil.SongKeBen, slogan);
    }

}
