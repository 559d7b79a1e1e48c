/*
 * Test adapter for the load-more base adapter with both a header and a footer. It inflates one
 * layout for each row kind and sets the item text. Header and footer holders get no data here and
 * go straight to the base class.
 */
package me.welsavex.hzdudi.test.test_recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerView;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerViewAdapter;

/**
 * String rows between a header and a footer.
 */
final class RecyclerTestAdapter extends LoadMoreRecyclerViewAdapter<String> {

    RecyclerTestAdapter(List<String> data, LoadMoreRecyclerView rv) {
        // Both flags true turn on the header and footer that getHeaderView and getFooterView
        // supply.
        super(data, rv, true, true);
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_backbone_recycler_item, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_backbone_recycler_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R.layout.item_backbone_recycler_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check picks out item rows, so header and footer holders skip the text
        // binding.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).text.setText(getItem(position));
        }
        // Every holder, whatever its kind, is also passed to the base class binding.
        super.onBindViewHolder(holder, position);
    }
}
