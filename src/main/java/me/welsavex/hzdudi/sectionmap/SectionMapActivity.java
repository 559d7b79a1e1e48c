/*
 * Shows one land section on a Baidu map, centred on its outline, along with the sections near it
 * and, depending on zoom level, metro lines. onCreate asks the presenter to check the intent first
 * and builds the map only if that check passes, so every map field stays null when it fails.
 * Zoom-level actions registered on the MapHelper call back into the presenter. The presenter
 * answers through receivedNearbySections, receivedSection, showMetros and mapZoomTo, which draw
 * onto the same MapHelper. Leaving through the back label returns RESULT_OK to the caller.
 */
package me.welsavex.hzdudi.sectionmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.view.BaseActivity;
import me.welsavex.hzdudi._backbone.view.mapview.MapHelper;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._viewcomponent.SectionBriefPopup;

public class SectionMapActivity
  extends BaseActivity<SectionMapContract.Presenter>
  implements SectionMapContract.View, View.OnClickListener
{
  /** The extra key written in openActivityForResult and read in SectionMapPresenter.init. */
  public static final String KEY_SECTION_ID = "section_id";
  /**
   * Null until onCreate passes the presenter's init check; onDestroy, onPause and onResume test
   * for this.
   */
  MapHelper mapHelper;
  TextureMapView mapView;
  SectionBriefPopup popBrief;
  ViewGroup rootView;
  SwitchCompat switchEarth;
  TextView tvBack;
  TextView tvTitle;
  
  /**
   * The caller gets the result in onActivityResult under requestCode; a sectionId of 0 makes the
   * presenter reject the screen.
   */
  public static void openActivityForResult(Activity ctx, int requestCode, long sectionId)
  {
    Intent intent = new Intent(ctx, SectionMapActivity.class);
    intent.putExtra(KEY_SECTION_ID, sectionId);
    ctx.startActivityForResult(intent, requestCode);
  }
  
  protected SectionMapContract.Presenter createPresenter()
  {
    return new SectionMapPresenter();
  }
  
  /**
   * Waits 500 ms before zooming to the bounds.
   */
  public void mapZoomTo(LatLngBounds bounds)
  {
    this.mapHelper.delayedZoomTo(bounds, 500);
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.activity_section_map_back:
      // The caller sees success when the user leaves through the back label.
      setResult(RESULT_OK);
      finish();
      break;
    default:
      break;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // Runs before super.onCreate and setContentView, so the map view inflated by the layout is
    // created after the custom map setting is turned off.
    MapHelper.disableCustomMap();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_section_map);
    // When init fails, none of the views or map objects below are set up, and only the lifecycle
    // null checks protect them.
    if (getPresenter().init(getIntent()))
    {
      this.rootView = findViewById(R.id.activity_section_map);
      this.tvBack = findViewById(R.id.activity_section_map_back);
      this.tvTitle = findViewById(R.id.activity_section_map_title);
      FontUtil.applyToTextView(FontUtil.SongKeBen, this.tvBack, this.tvTitle);
      this.tvBack.setOnClickListener(this);
      this.switchEarth = findViewById(R.id.activity_section_map_earth_switch);
      this.switchEarth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          SectionMapActivity.this.getPresenter().mapModeChange(isChecked);
        }
      });
      this.mapView = findViewById(R.id.activity_section_map_map);
      this.mapHelper = new MapHelper(this.mapView);
      this.mapHelper.navigateToHangzhou();
      this.mapHelper.enableLocation();
      this.mapHelper.enableMapMarkerClick();
      this.mapHelper.enableMapPolygonClick();
      this.mapHelper.enableStatusChangeAction(MapHelper.STATUS_CHANGE_ONLY_ZOOM_ACTION);
      // Zoom-level action bounded by 0 and 100 whose first callback shows the metros kept in the
      // presenter's boot data.
      this.mapHelper.addZoomLevelAction(new MapHelper.ZoomLevelAction(0, 100, new MapHelper.MapStatusAction()
      {
        public void call(MapStatus status)
        {
          SectionMapActivity.this.getPresenter().requestMetros();
        }
      }, MapHelper.MAP_STATUS_DO_NOTHING, MapHelper.MAP_STATUS_DO_NOTHING));
      // For the 9 to 100 range, the first two callbacks fetch or replay the nearby sections and
      // the main section, and the third removes drawn sections from the map.
      this.mapHelper.addZoomLevelAction(new MapHelper.ZoomLevelAction(9, 100, new MapHelper.MapStatusAction()
      {
        public void call(MapStatus status)
        {
          SectionMapActivity.this.getPresenter().requestNearbySections();
          SectionMapActivity.this.getPresenter().requestSection();
        }
      }, new MapHelper.MapStatusAction()
      {
        public void call(MapStatus status)
        {
          SectionMapActivity.this.getPresenter().requestNearbySections();
          SectionMapActivity.this.getPresenter().requestSection();
        }
      }, new MapHelper.MapStatusAction()
      {
        public void call(MapStatus status)
        {
          SectionMapActivity.this.mapHelper.clearSections();
        }
      }));
      this.popBrief = new SectionBriefPopup(getLayoutInflater(), this.rootView, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT, true);
      this.popBrief.getPopupWindow().setAnimationStyle(R.style.AnimationSlideFromBottom);
      this.popBrief.setMapHelper(this.mapHelper);
      // Initial load; the presenter returns cached results if it already has them, or does nothing
      // while a fetch for the same data is pending.
      getPresenter().requestNearbySections();
      getPresenter().requestSection();
    }
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // map views are only created when init succeeded
    if (this.mapHelper != null) {
      this.mapHelper.stopLocation();
    }
    if (this.mapView != null) {
      this.mapView.onDestroy();
    }
  }
  
  protected void onPause()
  {
    super.onPause();
    if (this.mapView != null) {
      this.mapView.onPause();
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    if (this.mapView != null) {
      this.mapView.onResume();
    }
  }
  
  /**
   * The presenter can deliver the same cached list again on each zoom action, so existing overlays
   * for these sections are removed first to avoid drawing them twice.
   */
  public void receivedNearbySections(List<Section> sections)
  {
    this.mapHelper.removeSections(sections);
    for (final Section section : sections)
    {
      this.mapHelper.addSection(section, new MapHelper.Action()
      {
        public void call()
        {
          // Each click action captures its own loop's section, so a marker opens the popup for its
          // own id.
          SectionMapActivity.this.popBrief.showAtLocation(section.getId(), SectionMapActivity.this.rootView, Gravity.CENTER, 0, 0);
        }
      });
    }
  }
  
  /**
   * The main section is drawn without a click action, so tapping it opens no popup, and its
   * display name becomes the screen title.
   */
  public void receivedSection(Section section)
  {
    this.mapHelper.removeSection(section);
    this.mapHelper.addSection(section, MapHelper.CLICK_ACTION_DO_NOTHING);
    this.tvTitle.setText(section.autoListName());
  }
  
  public void setMapToEarthMode()
  {
    this.mapHelper.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
  }
  
  public void setMapToPlainMode()
  {
    this.mapHelper.setMapType(BaiduMap.MAP_TYPE_NORMAL);
  }
  
  /**
   * Clears old metro overlays first because this is called again each time the zoom action fires.
   */
  public void showMetros(List<Metro> metros)
  {
    this.mapHelper.clearMetros();
    for (Metro metro : metros) {
      this.mapHelper.addMetro(metro);
    }
  }
}
