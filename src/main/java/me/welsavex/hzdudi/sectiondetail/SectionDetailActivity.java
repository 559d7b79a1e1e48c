/*
 * Detail screen for one section, launched with its id. After the presenter accepts the intent, the
 * activity binds four text buttons and a load-more recycler. A posted refresh then asks the
 * presenter for the section, and the response fills the adapter's header and rows. Button clicks
 * go to the presenter, which checks that the section has loaded and then calls back to open the
 * panorama or the map, or to share. Sharing screenshots the list asynchronously and hands the
 * bitmap to ShareUtil.
 */
package me.welsavex.hzdudi.sectiondetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.ScreenshotUtil;
import me.welsavex.hzdudi._backbone.util.ShareUtil;
import me.welsavex.hzdudi._backbone.view.BaseActivity;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerView;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi.sectiondetail.adapter.SectionDetailAdapter;
import me.welsavex.hzdudi.sectionmap.SectionMapActivity;
import me.welsavex.hzdudi.sectionpanorama.SectionPanoramaActivity;

public class SectionDetailActivity extends BaseActivity<SectionDetailContract.Presenter>
        implements SectionDetailContract.View, View.OnClickListener {

    public static final String KEY_SECTION_ID = "section_id";

    /**
     * These stay null when init rejects the intent, since onCreate then skips all binding.
     */
    View activityView;
    TextView tvBack, tvShare, tvViewOnMap, tvPanorama;
    LoadMoreRecyclerView recycler;
    SectionDetailAdapter adapter;

    public static void openActivity(Context ctx, long sectionId) {
        Intent intent = new Intent(ctx, SectionDetailActivity.class);
        intent.putExtra(KEY_SECTION_ID, sectionId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_section_detail);
        // The presenter checks for a non-zero section id before any view is looked up.
        boolean validParams = getPresenter().init(getIntent());

        if (validParams) {
            activityView = findViewById(R.id.activity_section_detail);

            tvBack = findViewById(R.id.activity_section_detail_back);
            tvShare = findViewById(R.id.activity_section_detail_share);
            tvViewOnMap = findViewById(R.id.activity_section_detail_view_on_map);
            tvPanorama = findViewById(R.id.activity_section_detail_panorama);

            FontUtil.applyToTextView(FontUtil.SongKeBen, tvBack, tvShare, tvViewOnMap, tvPanorama);
            tvBack.setOnClickListener(this);
            tvShare.setOnClickListener(this);
            tvViewOnMap.setOnClickListener(this);
            tvPanorama.setOnClickListener(this);

            recycler = findViewById(R.id.activity_section_detail_recycler);

            // The adapter starts empty. Data arrives only through receivedSectionDetail.
            adapter = new SectionDetailAdapter(new ArrayList<>(), recycler);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.setAdapter(adapter);
            ((SimpleItemAnimator)recycler.getItemAnimator()).setSupportsChangeAnimations(false);
            recycler.setMaxContentWidth(480f);

            // refresh runs on a later pass of the main thread, after onCreate and the setup above
            // have finished.
            activityView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    @Override
    protected SectionDetailContract.Presenter createPresenter() {
        return new SectionDetailPresenter();
    }

    @Override
    public void refresh() {
        getPresenter().requestSectionDetail();
    }

    @Override
    public void receivedSectionDetail(Section section) {
        // The header is set from the whole section, and the rows come from its detail list.
        adapter.updateHeader(section);
        adapter.appendData(section.getDetail(), true);
    }

    @Override
    public void gotoPanoActivity(String panoUrl, String pageTitle) {
        SectionPanoramaActivity.openActivity(this, panoUrl, pageTitle);
    }

    @Override
    public void gotoViewOnMapActivity(long id) {
        // Request code 0 is passed to openActivityForResult along with the section id.
        SectionMapActivity.openActivityForResult(this, 0, id);
    }

    @Override
    public void showShare() {

        showToast("正在准备分享图片……");

        // The loading view covers the asynchronous screenshot of the recycler. It is stopped in
        // the callback just before the bitmap is shared.
        showLoadingView();
        ScreenshotUtil.getScreenshotFromRecyclerViewASync(
                recycler,
                0.67f,
                new ScreenshotUtil.AfterScreenshotHandler() {
                    @Override
                    public void done(Bitmap bmp) {

                        stopLoadingView();
                        ShareUtil.shareBmp(SectionDetailActivity.this, bmp);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the four bound buttons are handled. Panorama, share and map go through the
        // presenter so it can check whether the section has loaded.
        switch (v.getId()) {

            case R.id.activity_section_detail_back:
                onBackPressed();
                break;

            case R.id.activity_section_detail_panorama:
                getPresenter().panoButtonClicked();
                break;

            case R.id.activity_section_detail_share:
                getPresenter().shareButtonClicked();
                break;

            case R.id.activity_section_detail_view_on_map:
                getPresenter().viewOnMapButtonClicked();
                break;
        }
    }
}
