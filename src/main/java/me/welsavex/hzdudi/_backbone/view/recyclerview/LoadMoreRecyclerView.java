/*
 * Centres list content on wide screens. On every measure pass it sets equal left and right padding
 * from a width limit that is given in dp.
 */
package me.welsavex.hzdudi._backbone.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import me.welsavex.hzdudi._backbone.util.Utils;

/**
 * A RecyclerView whose content keeps at most a set width, centred by side padding on a wider
 * screen.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * In pixels; 0 means no limit.
     */
    private int mMaxContentWidth;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The limit is turned into pixels here. requestLayout starts a new measure pass so the padding
     * updates.
     */
    public void setMaxContentWidth(float dp) {
        mMaxContentWidth = Utils.dp2px(getContext(), dp);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        // For example, a 1200 px width with an 800 px limit gives 200 px on each side. A 700 px
        // width, or a limit of 0, gives no padding.
        int padding = mMaxContentWidth > 0 && width > mMaxContentWidth ? (width - mMaxContentWidth) / 2 : 0;
        // Replaces any left and right padding from XML but keeps top and bottom. It runs before
        // super.onMeasure so the children measure against the narrower width.
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        super.onMeasure(widthSpec, heightSpec);
    }
}
