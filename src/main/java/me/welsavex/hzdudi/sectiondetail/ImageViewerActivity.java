/*
 * Full-screen image screen. openActivity puts an image URL into the intent, and the presenter
 * reads and checks it in init. Once onCreate has finished, refresh asks the presenter, which calls
 * back displayImage to load the URL into a zoomable PhotoView. If init rejects the intent, no
 * views are bound and nothing is loaded.
 */
package me.welsavex.hzdudi.sectiondetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.ImageUtil;
import me.welsavex.hzdudi._backbone.view.BaseActivity;

import uk.co.senab.photoview.PhotoView;

public class ImageViewerActivity extends BaseActivity<ImageViewerContract.Presenter>
        implements ImageViewerContract.View, View.OnClickListener {

    private PhotoView photoView;

    public static final String KEY_IMAGE_URL = "image_url";

    public static void openActivity(Context ctx, String imageUrl) {
        Intent intent = new Intent(ctx, ImageViewerActivity.class);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // Views are looked up and wired only when the intent carries a URL. Otherwise the screen
        // keeps its bare layout.
        boolean valid = getPresenter().init(getIntent());

        if (valid) {

            View activityView = findViewById(R.id.activity_image_viewer);
            TextView tvBack = findViewById(R.id.activity_image_viewer_back);
            TextView tvTitle = findViewById(R.id.activity_image_viewer_title);
            photoView = findViewById(R.id.activity_image_viewer_photo_view);

            FontUtil.applyToTextView(FontUtil.SongKeBen, tvBack, tvTitle);
            tvBack.setOnClickListener(this);

            // Posting runs refresh on a later pass of the main thread, after onCreate and the
            // binding above have finished.
            activityView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    @Override
    protected ImageViewerContract.Presenter createPresenter() {
        return new ImageViewerPresenter();
    }

    @Override
    public void refresh() {
        getPresenter().displayImage();
    }

    @Override
    public void displayImage(String url) {
        // photoView is set only when init succeeded, and refresh is posted only in that case, so
        // this runs after binding.
        ImageUtil.displayImage(url, photoView, ImageUtil.optionWithCacheWithLoading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_image_viewer_back:
                onBackPressed();
                break;
        }
    }
}
