/*
 * Shows search results in a LoadMoreRecyclerView. It supplies the row holder, binds each Section
 * to it and passes taps on a row, with the row's position, to at most one listener. It returns no
 * header or footer holders.
 */
package me.welsavex.hzdudi.sectionlist.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerView;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerViewAdapter;
import me.welsavex.hzdudi._model.Section;

/**
 * Search result rows, with no header or footer, so a row's position is its index in the list.
 */
public class SearchSectionAdapter extends LoadMoreRecyclerViewAdapter<Section> {

    private OnItemClickListener mItemClickListener;

    public SearchSectionAdapter(List<Section> data, LoadMoreRecyclerView rv) {
        // Both flags are false, which fits getHeaderView and getFooterView returning null below.
        super(data, rv, false, false);
    }

    /**
     * The listener can be set or replaced at any time, because each click reads the field when it
     * happens.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        // The holder is final so the click listener can ask it for its current position.
        final ItemViewHolder holder = new ItemViewHolder(
                inflater.inflate(R.layout.item_search_section_recycler_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read at click time because a holder is rebound to other
                    // rows. It can be RecyclerView.NO_POSITION (-1) while a layout change is
                    // pending.
                    mItemClickListener.onRecyclerItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows get data here; every holder still goes to the base class below.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).update(getItem(position));
        }
        super.onBindViewHolder(holder, position);
    }

    public interface OnItemClickListener {
        void onRecyclerItemClick(View v, int position);
    }
}
