/*
 * Shows a thumbs paragraph as a row of captioned images that share the container's width evenly.
 * Both update and updateSync clear the container and inflate one child for each image, using the
 * parent's context, which is held weakly. update loads the pictures asynchronously and attaches a
 * click handler that opens the image viewer. updateSync loads them synchronously and attaches no
 * handler.
 */
package me.welsavex.hzdudi.sectiondetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.ImageUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.json.SectionDetailJson;
import me.welsavex.hzdudi.sectiondetail.ImageViewerActivity;

final class ThumbsViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout container;
    private WeakReference<Context> context;

    ThumbsViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
        container = itemView.findViewById(R.id.item_section_detail_recycler_thumbs_container);
        context = new WeakReference<>(parent.getContext());
    }

    void update(List<SectionDetailJson.ThumbsParagraph.Image> images) {
        Context context = Utils.fromWeakRef(this.context, Context.class);
        // When the context has been cleared, the thumbnails from the previous bind are left in
        // place.
        if (null == container || null == context) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Without this clearing, a recycled holder would keep the thumbnails of earlier paragraphs
        // alongside the new ones.
        container.removeAllViews();
        for (SectionDetailJson.ThumbsParagraph.Image image : images) {
            // Captured as a final local in each iteration, so a tap on a thumbnail opens that
            // thumbnail's own image rather than the last one in the list.
            final String url = image.getUrl();
            View view = inflater.inflate(R.layout.linear_item_thumbs_container_image, null);
            ImageView imageView = view.findViewById(R.id.item_thumbs_container_image_image);
            ImageUtil.displayImage(url, imageView);
            TextView textView = view.findViewById(R.id.item_thumbs_container_image_title);
            FontUtil.applyToTextView(FontUtil.NotoDemiLight, textView);
            textView.setText(image.getTitle());
            // A width of zero with weight 1 splits the width equally: with three images, each
            // child gets one third of the container.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            container.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is looked up again at tap time because it may have been cleared
                    // after binding; in that case the tap does nothing.
                    Context context = Utils.fromWeakRef(ThumbsViewHolder.this.context, Context.class);

                    if (null != context) {
                        ImageViewerActivity.openActivity(context, url);
                    }
                }
            });
        }
    }

    void updateSync(List<SectionDetailJson.ThumbsParagraph.Image> images) {
        Context context = Utils.fromWeakRef(this.context, Context.class);

        if (null == container || null == context) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // The container is cleared here as in update, so this path can rebind a recycled holder.
        container.removeAllViews();

        for (SectionDetailJson.ThumbsParagraph.Image image : images) {
            final String url = image.getUrl();
            View view = inflater.inflate(R.layout.linear_item_thumbs_container_image, null);
            ImageView imageView = view.findViewById(R.id.item_thumbs_container_image_image);
            // Uses the same synchronous loader call as ImageViewHolder.updateSync.
            ImageUtil.displayImageSync(url, imageView, 5, R.drawable.ic_navigation_more_horiz);
            TextView textView = view.findViewById(R.id.item_thumbs_container_image_title);
            FontUtil.applyToTextView(FontUtil.NotoDemiLight, textView);
            textView.setText(image.getTitle());
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            container.addView(view);
        }
    }

}
