package me.welsavex.hzdudi._backbone.view.flowselectorview;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the child views of its FlowSelector in step with the item list: child i always shows item
 * i, and at most one child is in the selected form.
 */
public abstract class FlowSelectorAdapter<T> {

    /**
     * The flag which indicates none item is selected.
     */
    public static final int SELECT_NONE = -1;


    private static final String TAG = "FlowSelectorAdapter";

    /**
     * Held weakly so the adapter does not keep the view alive. Every operation that needs the view
     * logs and does nothing once it is gone.
     */
    private WeakReference<FlowSelector> mFlowSelector;

    private OnItemClickedListener mItemClickedListener;

    private int mSelectedPos = SELECT_NONE;

    private List<T> mItems = new ArrayList<>();

    // when true, clicking the selected item unselects it
    private boolean mToggleMode = false;

    public FlowSelectorAdapter(boolean toggleMode) {
        mToggleMode = toggleMode;
    }

    @Nullable
    private FlowSelector getFlowSelector() {
        return mFlowSelector == null ? null : mFlowSelector.get();
    }

    void setFlowSelector(FlowSelector flowSelector) {
        mFlowSelector = new WeakReference<>(flowSelector);
    }

    private View createUnselectedViewWithEvent(final int position, LayoutInflater inflater, ViewGroup parent) {
        View view = createUnselectedView(position, inflater, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select does nothing when the position is already selected or out of range, so
                // the listener's flag tells whether a selection actually happened.
                select(position);
                if (mItemClickedListener != null) {
                    mItemClickedListener.onSelectorItemClicked(position, getSelectedPosition() == position);
                }
            }
        });
        return view;
    }

    private View createSelectedViewWithEvent(final int position, LayoutInflater inflater, ViewGroup parent) {
        View view = createSelectedView(position, inflater, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside toggle mode, clicking the selected item keeps it selected, and the
                // listener gets selected = true.
                if (mToggleMode) {
                    unselect(position);
                }
                if (mItemClickedListener != null) {
                    mItemClickedListener.onSelectorItemClicked(position, getSelectedPosition() == position);
                }
            }
        });
        return view;
    }

    /**
     * Override this to create <strong>a non-selected item</strong> view.
     *
     * @param position The position of the item in the items list.
     * @param inflater The layout inflater to inflate the view.
     * @param parent   The flow selector that contains this view.
     * @return The view just created.
     */
    protected abstract View createUnselectedView(int position, LayoutInflater inflater, ViewGroup parent);

    /**
     * Override this to create <strong>a selected item</strong> view.
     *
     * @param position The position of the item in the items list.
     * @param inflater The layout inflater to inflate the view.
     * @param parent   The flow selector that contains this view.
     * @return The view just created.
     */
    protected abstract View createSelectedView(int position, LayoutInflater inflater, ViewGroup parent);

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mItemClickedListener = listener;
    }

    public void setItems(List<T> items, int selectedPos) {
        FlowSelector fl = getFlowSelector();
        if (fl == null) {
            Log.e(TAG, "insertItems: FlowLayout has been recycled, will do nothing");
        } else {
            fl.removeAllViews();
            // Reset before rebuilding so select neither skips selectedPos as already selected nor
            // tries to swap back a view from the old list.
            mSelectedPos = SELECT_NONE;
            mItems = items;
            for (int i = 0; i < getItemCount(); ++i) {
                View v = createUnselectedViewWithEvent(i, LayoutInflater.from(fl.getContext()), fl);
                fl.addView(v);
            }
            // SELECT_NONE or an out-of-range value leaves every item unselected.
            select(selectedPos);
        }
    }

    public void select(int position) {
        if (position == SELECT_NONE || position == getSelectedPosition()
                || position < 0 || position >= getItemCount()) {
            return;
        }
        FlowSelector fs = getFlowSelector();
        if (fs == null) {
            Log.e(TAG, "select: FlowSelector has been recycled, will do nothing");
        } else {
            // Must run before mSelectedPos changes, because unselect only acts on the currently
            // selected position.
            unselect(getSelectedPosition());
            mSelectedPos = position;
            // Replacing the view at the same index keeps child indices equal to item positions.
            // The new view's listener captures that position.
            fs.removeViewAt(position);
            View v = createSelectedViewWithEvent(position, LayoutInflater.from(fs.getContext()), fs);
            fs.addView(v, position);
        }
    }

    /**
     * Unselect an selected item.
     *
     * @param position The selected item position in the items list.
     */
    public void unselect(int position) {
        // Only the currently selected position can be unselected; any other value is ignored.
        if (position == SELECT_NONE || position != getSelectedPosition()) {
            return;
        }
        FlowSelector fs = getFlowSelector();
        if (fs == null) {
            Log.e(TAG, "unselect: FlowSelector has been recycled, will do nothing");
        } else {
            fs.removeViewAt(position);
            View v = createUnselectedViewWithEvent(position, LayoutInflater.from(fs.getContext()), fs);
            fs.addView(v, position);
            mSelectedPos = SELECT_NONE;
        }
    }

    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public @Nullable View getView(int position) {
        FlowSelector fs = getFlowSelector();
        return fs == null ? null : fs.getChildAt(position);
    }

    public int getSelectedPosition() {
        return mSelectedPos;
    }

    public T getSelectedItem() {
        // Returns null when nothing is selected.
        return getSelectedPosition() == SELECT_NONE ? null : getItem(getSelectedPosition());
    }

    public interface OnItemClickedListener {
        /**
         * Triggered when the selector item is clicked, whether selected or not selected.
         *
         * @param position The clicked item position.
         * @param selected Indicates if the clicked item has been selected.
         */
        void onSelectorItemClicked(int position, boolean selected);
    }

}
