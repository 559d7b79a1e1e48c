/*
 * A flow layout whose children are built and swapped by a FlowSelectorAdapter, and which carries
 * that adapter's single selected position through view state save and restore. setAdapter gives
 * the adapter this layout, and the adapter then adds one child per item and replaces the child at
 * the selected index. On save, the selected index goes into a SavedState parcel, but only when an
 * adapter is set. On restore, the index is reapplied through the adapter's select, so an adapter
 * that already holds its items must be attached first or the selection is lost.
 */
package me.welsavex.hzdudi._backbone.view.flowselectorview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import org.apmem.tools.layouts.FlowLayout;

public class FlowSelector extends FlowLayout {

    protected FlowSelectorAdapter mAdapter;

    public FlowSelector(Context context) {
        super(context);
    }

    public FlowSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowSelectorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(FlowSelectorAdapter adapter) {
        mAdapter = adapter;
        // The adapter holds only a weak reference back to this layout, so its setItems, select and
        // unselect log and do nothing once the layout has been collected.
        mAdapter.setFlowSelector(this);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Without an adapter there is no selection to record, so the plain parent state is
        // returned and restore takes the non-SavedState branch.
        if (getAdapter() != null) {
            SavedState ss = new SavedState(superState);
            ss.selectedPos = getAdapter().getSelectedPosition();
            return ss;
        }
        return superState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // SELECT_NONE means nothing was selected when saved. select also ignores indexes outside
        // the adapter's current items: a saved 4 with only 3 items restores no selection.
        if (ss.selectedPos != FlowSelectorAdapter.SELECT_NONE && getAdapter() != null) {
            getAdapter().select(ss.selectedPos);
        }
    }


    /**
     * Parent view state plus one int. writeToParcel and the Parcel constructor must stay in the
     * same order: parent fields first, then selectedPos.
     */
    static final class SavedState extends View.BaseSavedState {

        /**
         * FlowSelectorAdapter.SELECT_NONE means nothing was selected.
         */
        int selectedPos = FlowSelectorAdapter.SELECT_NONE;

        private SavedState(Parcel in) {
            super(in);
            this.selectedPos = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedPos);
        }

        // Required to unparcel the state after the process has been recreated.
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

}
