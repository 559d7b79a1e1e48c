/*
 * Shows one image paragraph as a picture with a caption and opens the full image viewer when the
 * picture is tapped. update loads the picture with the cached asynchronous loader and installs the
 * click handler. updateSync loads it with the synchronous loader and leaves the listener
 * untouched. The url field keeps whatever was bound last, and onClick reads it at tap time.
 */
package me.welsavex.hzdudi.sectiondetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.ImageUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi.sectiondetail.ImageViewerActivity;

final class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imageView;
    private TextView titleView;

    /**
     * Held weakly so that a recycled holder does not keep the parent's context alive; onClick
     * skips opening the viewer once the context has been cleared.
     */
    private WeakReference<Context> context;
    private String url;

    ImageViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
        context = new WeakReference<>(parent.getContext());
        imageView = itemView.findViewById(R.id.item_section_detail_recycler_image_image);
        titleView = itemView.findViewById(R.id.item_section_detail_recycler_image_title);
        FontUtil.applyToTextView(FontUtil.NotoDemiLight, titleView);
    }

    void update(String url, String title) {
        this.url = url;
        ImageUtil.displayImage(url, imageView, ImageUtil.optionWithCacheWithLoading);
        titleView.setText(title);
        // The holder itself is the listener, so onClick must read the stored url rather than a
        // value captured at bind time.
        imageView.setOnClickListener(this);
    }

    void updateSync(String url, String title) {
        this.url = url;
        ImageUtil.displayImageSync(url, imageView, 5, R.drawable.ic_navigation_more_horiz);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        Context context = Utils.fromWeakRef(this.context, Context.class);
        if (null != context) {
            switch (v.getId()) {
                case R.id.item_section_detail_recycler_image_image:
                    ImageViewerActivity.openActivity(context, url);
                    break;
            }
        }
    }

}
