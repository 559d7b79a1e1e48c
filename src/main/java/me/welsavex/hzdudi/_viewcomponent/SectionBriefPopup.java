/*
 * Shows a popup summarizing one land section picked on the map. showAtLocation opens the window,
 * shows the loading overlay and starts a summary request. On success, updateContent fills the top
 * bar, banner, metro distances and the panels that fit the section's state; on error, a toast
 * appears and the popup closes. The popup is also the click listener for close, detail, panorama,
 * navigation and share, and every action except close waits until a summary has loaded. briefSubs
 * is replaced on each request and cancelled when the window is dismissed, and navigation works
 * only after setMapHelper has supplied a helper.
 */
package me.welsavex.hzdudi._viewcomponent;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._api.MapAPI;
import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.ImageUtil;
import me.welsavex.hzdudi._backbone.util.ScreenshotUtil;
import me.welsavex.hzdudi._backbone.util.ShareUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._backbone.view.mapview.MapHelper;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.SectionMetro;
import me.welsavex.hzdudi._model.SectionState;
import me.welsavex.hzdudi.sectiondetail.SectionDetailActivity;
import me.welsavex.hzdudi.sectionpanorama.SectionPanoramaActivity;

import rx.Subscription;

public class SectionBriefPopup implements View.OnClickListener {

    /**
     * Owns the inflated content view; every view field below is looked up inside that view in the
     * constructor.
     */
    private PopupWindow mPopup;

    /**
     * Optional; while it is null, the navigation button does nothing.
     */
    private MapHelper mMapHelper;

    public PopupWindow getPopupWindow() {
        return mPopup;
    }

    /**
     * Also serves as the Context source for toasts and activity launches throughout this class.
     */
    public View getPopupView() {
        return mPopup.getContentView();
    }

    // 所有展示的属性字段
    private View loading;

    /**
     * Scrolled back to the top on each new summary, and captured as a bitmap for sharing.
     */
    private ScrollView scroll;

    private View topBar;

    private TextView tvType;

    private TextView tvClose;

    private ImageView image;

    private TextView tvName;

    private TextView tvDistanceHeader;

    private TextView tvDistance;

    private TextView tvSpecHeader;

    private TextView tvSpec;

    // 在售地块
    private View sectionList;

    private TextView tvListBuildAreaHeader;

    private TextView tvListBuildArea;

    private TextView tvListStartingPriceHeader;

    private TextView tvListStartingPrice;

    private TextView tvListUnitPriceHeader;

    private TextView tvListUnitPrice;

    private TextView tvListDepositHeader;

    private TextView tvListDeposit;

    // 已成交地块
    private View sectionSold;

    private TextView tvBuyerHeader;

    private TextView tvBuyer;

    private TextView tvTotalPriceHeader;

    private TextView tvTotalPrice;

    private TextView tvPriceHeader;

    private TextView tvPrice;

    private TextView tvSoldTimeHeader;

    private TextView tvSoldTime;

    private TextView tvGotoDetail;

    // 非已成交地块
    private View sectionNotSold;

    private TextView tvGotoPano;

    private TextView tvGotoNav;

    private TextView tvGotoShare;

    /**
     * 用来加载地块摘要的网络请求
     */
    private Subscription briefSubs;

    /**
     * width, height and focusable go straight to the PopupWindow; focusable is applied again below
     * along with the other window settings.
     */
    public SectionBriefPopup(LayoutInflater inflater, ViewGroup parent,
            int width, int height, boolean focusable) {
        // 设置popup window的其它属性
        final View popupView = inflater.inflate(R.layout.window_popup_section_brief, parent, false);
        mPopup = new PopupWindow(popupView, width, height, focusable);
        // An empty drawable gives the window a background; with outside-touchable set, a touch
        // outside the popup can then dismiss it.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(focusable);
        // Applies the settings changed after construction to the window.
        mPopup.update();
        // A summary still loading when the popup closes is no longer wanted.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (briefSubs != null) {
                    // Cancelling here also covers the error path, since that path dismisses the
                    // window too.
                    briefSubs.unsubscribe();
                }
            }
        });

        // 找到所有控件
        View popup = getPopupView();
        // loading view
        loading = popup.findViewById(R.id.window_popup_section_brief_loading);
        // 主要信息面板的的滚动容器
        scroll = popup.findViewById(R.id.window_popup_section_brief);
        // 顶栏
        topBar = popup.findViewById(R.id.window_popup_section_brief_top_bar);
        tvType = popup.findViewById(R.id.window_popup_section_brief_top_bar_section_type);
        tvClose = popup.findViewById(R.id.window_popup_section_brief_top_bar_close);
        // banner图和地块名
        image = popup.findViewById(R.id.window_popup_section_brief_banner_image);
        tvName = popup.findViewById(R.id.window_popup_section_brief_section_name);
        // 地块属性
        tvDistanceHeader = popup.findViewById(R.id.window_popup_section_brief_distance_header);
        tvDistance = popup.findViewById(R.id.window_popup_section_brief_distance);
        tvSpecHeader = popup.findViewById(R.id.window_popup_section_brief_spec_header);
        tvSpec = popup.findViewById(R.id.window_popup_section_brief_spec);
        // 在售地块
        sectionList = popup.findViewById(R.id.window_popup_section_brief_list_section);

        tvListBuildAreaHeader = popup.findViewById(R.id
                .window_popup_section_brief_list_build_area_header);
        tvListBuildArea = popup.findViewById(R.id
                .window_popup_section_brief_list_build_area);
        tvListStartingPriceHeader = popup.findViewById(R.id
                .window_popup_section_brief_list_starting_price_header);
        tvListStartingPrice = popup.findViewById(R.id
                .window_popup_section_brief_list_starting_price);
        tvListUnitPriceHeader = popup.findViewById(R.id
                .window_popup_section_brief_list_unit_price_header);
        tvListUnitPrice = popup.findViewById(R.id
                .window_popup_section_brief_list_unit_price);
        tvListDepositHeader = popup.findViewById(R.id
                .window_popup_section_brief_list_deposit_header);
        tvListDeposit = popup.findViewById(R.id
                .window_popup_section_brief_list_deposit);
        // 已成交地块
        sectionSold = popup.findViewById(
                R.id.window_popup_section_brief_sold_section);

        tvBuyerHeader = popup.findViewById(R.id.window_popup_section_brief_buyer_header);
        tvBuyer = popup.findViewById(R.id.window_popup_section_brief_buyer);
        tvTotalPriceHeader = popup.findViewById(R.id
                .window_popup_section_brief_total_price_header);
        tvTotalPrice = popup.findViewById(R.id
                .window_popup_section_brief_total_price);
        tvPriceHeader = popup.findViewById(R.id.window_popup_section_brief_price_header);
        tvPrice = popup.findViewById(R.id.window_popup_section_brief_price);
        tvSoldTimeHeader = popup.findViewById(R.id
                .window_popup_section_brief_sold_time_header);
        tvSoldTime = popup.findViewById(R.id.window_popup_section_brief_sold_time);
        tvGotoDetail = popup.findViewById(R.id.window_popup_section_brief_goto_detail);
        // 非已成交地块
        sectionNotSold = popup.findViewById(R.id.window_popup_section_brief_not_sold_section);
        tvGotoPano = popup.findViewById(R.id.window_popup_section_brief_goto_pano);
        tvGotoNav = popup.findViewById(R.id.window_popup_section_brief_nav);
        tvGotoShare = popup.findViewById(R.id.window_popup_section_brief_share);

        // local click handlers
        tvClose.setOnClickListener(this);
        // All five buttons route to onClick below, which branches on the view id.
        tvGotoDetail.setOnClickListener(this);
        tvGotoPano.setOnClickListener(this);
        tvGotoNav.setOnClickListener(this);
        tvGotoShare.setOnClickListener(this);

        // 设置字体
        FontUtil.applyToTextView(FontUtil.SongKeBen, tvType, tvClose, tvDistanceHeader,
                tvSpecHeader, tvBuyerHeader, tvTotalPriceHeader, tvPriceHeader, tvSoldTimeHeader,
                tvListBuildAreaHeader, tvListStartingPriceHeader, tvListUnitPriceHeader,
                tvListDepositHeader);

        // The action buttons share the header font; value texts and the section name each use a
        // different one.
        FontUtil.applyToTextView(FontUtil.SongKeBen, tvGotoDetail, tvGotoPano, tvGotoNav,
                tvGotoShare);
        FontUtil.applyToTextView(FontUtil.NotoDemiLight, tvDistance, tvSpec, tvBuyer, tvTotalPrice,
                tvPrice, tvSoldTime, tvListBuildArea, tvListStartingPrice,
                tvListUnitPrice, tvListDeposit);

        FontUtil.applyToTextView(FontUtil.ZhongYaSong, tvName);
    }

    public void setMapHelper(MapHelper helper) {
        mMapHelper = helper;
    }

    /**
     * The window is shown before the loading overlay and the request, so the overlay hides content
     * left from an earlier section until the new summary arrives.
     */
    public void showAtLocation(long sectionId, View parent, int gravity, int x, int y) {
        getPopupWindow().showAtLocation(parent, gravity, x, y);
        showLoadingContent();
        requestSectionBrief(sectionId);
    }

    /**
     * Null while a summary loads; until it arrives, only the close button acts.
     */
    private Section mSection;

    /**
     * Called only from the success callback; mSection is set first, which enables the click
     * actions.
     */
    private void updateContent(Section section) {
        mSection = section;

        int topBarColor;
        // Unknown states fall to the default colour; all four colours are opaque ARGB values
        // (alpha 0xFF).
        switch (section.getSectionStateVal()) {
            case SectionState.VAL_AVAILABLE:
                topBarColor = 0xFF3BAE53;
                break;
            case SectionState.VAL_FOR_SOLD:
                topBarColor = 0xFF607EB9;
                break;
            case SectionState.VAL_SOLD:
                topBarColor = 0xFFBF6D51;
                break;
            default:
                topBarColor = 0xFF4F5F6F;
        }
        topBar.setBackgroundColor(topBarColor);

        // Same state switch as the colour: unknown states get the generic label "地块".
        String typeText;
        switch (section.getSectionStateVal()) {
            case SectionState.VAL_AVAILABLE:
                typeText = "可出让地块";
                break;
            case SectionState.VAL_FOR_SOLD:
                typeText = "已挂牌地块";
                break;
            case SectionState.VAL_SOLD:
                typeText = "已出让地块";
                break;
            default:
                typeText = "地块";
        }
        tvType.setText(typeText);

        // The banner loads asynchronously into the image view, using the cached-with-loading
        // option.
        ImageUtil.displayImage(section.getBannerImg(), image, ImageUtil.optionWithCacheWithLoading);
        tvName.setText(section.autoListName());

        // 地铁站距离，每行一个
        StringBuilder distText = new StringBuilder();
        // Each line is metro name, station name, distance truncated to whole metres and "米", with
        // no separators: a distance of 523.8 prints as 523米.
        for (SectionMetro m : section.getSectionMetros()) {
            distText.append(m.getMetro().getName())
                    .append(m.getStation().getName())
                    .append((int) m.getDistance())
                    .append("米\n");
        }
        // Drops the trailing newline from the last line; with no metros, the text stays empty and
        // nothing is removed.
        if (distText.length() > 0) {
            distText.setLength(distText.length() - 1);
        }
        tvDistance.setText(distText.toString());
        tvSpec.setText(section.getSpecification());
        // Three panels follow the state: the listing panel only for VAL_FOR_SOLD, the sold panel
        // only for VAL_SOLD, and the not-sold panel for every other state. A listed section
        // therefore shows both the listing and the not-sold panels.
        sectionList.setVisibility(section.getSectionStateVal() == SectionState.VAL_FOR_SOLD ?
                View.VISIBLE : View.GONE);
        // Texts are written only for a visible panel; hidden panels keep whatever an earlier
        // section left in them.
        if (section.getSectionStateVal() == SectionState.VAL_FOR_SOLD) {
            tvListBuildArea.setText(section.getListBuildAreaString());
            tvListDeposit.setText(section.getListDepositString());
            tvListStartingPrice.setText(section.getListStartingPriceString());
            tvListUnitPrice.setText(section.getListUnitPriceString());
        }
        sectionSold.setVisibility(section.getSectionStateVal() == SectionState.VAL_SOLD ?
                View.VISIBLE : View.GONE);
        if (section.getSectionStateVal() == SectionState.VAL_SOLD) {
            tvBuyer.setText(section.getSoldBuyer());
            // The total price goes through readablePrice, while the unit price is a plain number
            // with the unit "元" appended.
            tvTotalPrice.setText(Utils.readablePrice(section.getSoldPrice()));
            tvPrice.setText(Utils.floatWithUnit(section.getSoldUnitPrice(), "元"));
            tvSoldTime.setText(section.getReadableSoldTime());
        }
        sectionNotSold.setVisibility(section.getSectionStateVal() != SectionState.VAL_SOLD ?
                View.VISIBLE : View.GONE);

        // 将scroll position返回到顶部
        scroll.scrollTo(0, 0);
    }

    private void showLoadingContent() {
        // Covers the content while a request is in flight; it is cleared on both success and
        // error.
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoadingContent() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Cancels any request still running, so a late reply for a previous section cannot overwrite
     * this one. Clearing mSection makes onClick ignore every action but close until the new
     * summary lands.
     */
    private void requestSectionBrief(long sectionId) {
        if (briefSubs != null) {
            briefSubs.unsubscribe();
        }
        mSection = null;

        briefSubs = MapAPI.getSectionSummary(sectionId)
                .subscribe(new APIUtils.Result<Section>() {
                    @Override
                    public void error(String msg, Throwable e) {
                        // On failure the message shows and the popup closes, so no earlier
                        // section's content stands in for this one.
                        hideLoadingContent();
                        Toast.makeText(getPopupView().getContext(), msg, Toast.LENGTH_LONG).show();
                        // Dismissing fires the dismiss listener, which unsubscribes this request.
                        getPopupWindow().dismiss();
                    }

                    @Override
                    public void success(Section body) {
                        // Content is filled before the overlay is removed, so the previous
                        // section's values never show through.
                        updateContent(body);
                        hideLoadingContent();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // During loading, only close gets through, so the cases below never see a null mSection.
        if (mSection == null && v.getId() != R.id.window_popup_section_brief_top_bar_close) {
            return;
        }
        switch (v.getId()) {
            case R.id.window_popup_section_brief_top_bar_close:
                getPopupWindow().dismiss();
                break;

            case R.id.window_popup_section_brief_goto_detail:
                SectionDetailActivity.openActivity(getPopupView().getContext(), mSection.getId());
                break;

            case R.id.window_popup_section_brief_goto_pano:
                // Opens the panorama page by its URL and uses the section's list name as the
                // title.
                SectionPanoramaActivity.openActivity(getPopupView().getContext(),
                        mSection.getPanoPageUrl(), mSection.autoListName());
                break;

            case R.id.window_popup_section_brief_nav:
                // The hint toast about the Baidu map app appears before navigation starts; without
                // a MapHelper, the click is ignored silently.
                if (mMapHelper != null) {
                    Toast.makeText(getPopupView().getContext(), "如果无法打开已安装的百度地图，请检查" +
                            "百度地图关联启动是否被手机禁用", Toast.LENGTH_LONG).show();
                    // The destination is built from the section's own latitude and longitude,
                    // labelled with its name.
                    mMapHelper.startNavigation(new LatLng(mSection.getLat(), mSection.getLng()),
                            mSection.getName());
                }
                break;

            case R.id.window_popup_section_brief_share:
                // Shares an image made from the scroll view, so the shared picture shows the
                // summary content rather than the whole screen.
                Bitmap bmp = ScreenshotUtil.getBitmapFromScrollView(scroll);
                ShareUtil.shareBmp(getPopupView().getContext(), bmp);
                break;
        }
    }
}
