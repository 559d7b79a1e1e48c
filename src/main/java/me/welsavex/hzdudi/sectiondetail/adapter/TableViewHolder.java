/*
 * Renders a table paragraph as a title above rows, inflating one row for each item with its name
 * and its value. On every bind, update clears the container and rebuilds it from the item list. It
 * inflates the rows with the parent's context, which it holds weakly.
 */
package me.welsavex.hzdudi.sectiondetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.json.SectionDetailJson;

final class TableViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private LinearLayout container;
    private WeakReference<Context> context;

    TableViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
        titleView = itemView.findViewById(R.id.item_section_detail_recycler_table_title);
        FontUtil.applyToTextView(FontUtil.NotoDemiLight, titleView);
        container = itemView.findViewById(R.id.item_section_detail_recycler_table_container);
        context = new WeakReference<>(parent.getContext());
    }

    void update(List<SectionDetailJson.TableParagraph.Item> items, String title) {
        Context context = Utils.fromWeakRef(this.context, Context.class);
        // If the context has been cleared nothing is touched, and the title and rows from the
        // previous bind stay on screen.
        if (null == container || null == context) {
            return;
        }
        titleView.setText(title);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Holders are recycled, so without this clearing the rows of an earlier paragraph would
        // pile up beneath the new ones; an empty item list leaves only the title.
        container.removeAllViews();
        for (SectionDetailJson.TableParagraph.Item item : items) {
            // Inflating without a parent drops the row layout's own layout parameters, and addView
            // then gives the row the container's default ones.
            View view = inflater.inflate(R.layout.linear_item_table_container_item, null);
            TextView keyView = view.findViewById(R.id.item_thumbs_container_item_key);
            TextView valueView = view.findViewById(R.id.item_thumbs_container_item_value);
            FontUtil.applyToTextView(FontUtil.NotoDemiLight, keyView, valueView);
            keyView.setText(item.getName());
            valueView.setText(item.getValue());
            container.addView(view);
        }
    }

}
