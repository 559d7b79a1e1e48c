/*
 * Holds the section id and boot data for the section map screen, fetches the main section and its
 * nearby sections, and keeps each result so later requests replay it without another network call.
 * Each request has its own Subscription field, which doubles as an in-flight flag and is set back
 * to null in both the success and error callbacks. init must succeed before any request, because
 * requestMetros reads bootData directly.
 */
package me.welsavex.hzdudi.sectionmap;

import android.content.Intent;

import java.util.List;

import me.welsavex.hzdudi._api.MapAPI;
import me.welsavex.hzdudi._api.SectionAPI;
import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._backbone.pref.PrefManager;
import me.welsavex.hzdudi._backbone.util.MapUtil;
import me.welsavex.hzdudi._backbone.view.BasePresenter;
import me.welsavex.hzdudi._model.BootData;
import me.welsavex.hzdudi._model.Section;

import rx.Subscription;

final class SectionMapPresenter
  extends BasePresenter<SectionMapContract.View>
  implements SectionMapContract.Presenter
{
  private static final String TAG = "SectionMapPresenter";
  /**
   * Read from preferences in init; stays null if no view is attached at that time, which makes
   * init fail.
   */
  private BootData bootData;
  private Subscription nearbySubs;
  private List<Section> resultNearbySections;
  private Section resultSection;
  /**
   * 0 is the intent's default when the extra is missing and is treated as invalid.
   */
  private long sectionId;
  private Subscription subs;
  
  public boolean init(Intent intent)
  {
    if (isViewAttached()) {
      this.bootData = PrefManager.getBootData(getContext());
    }
    boolean valid;
    // All four boot lists must be present; if any is null, init returns false without showing a
    // message.
    if ((this.bootData != null) && (this.bootData.getDistricts() != null) && (this.bootData.getMetros() != null)
        && (this.bootData.getCollections() != null) && (this.bootData.getSectionTypes() != null))
    {
      this.sectionId = intent.getLongExtra(SectionMapActivity.KEY_SECTION_ID, 0L);
      if (this.sectionId == 0L)
      {
        if (isViewAttached()) {
          getView().showErrorMessage("界面参数错误");
        }
        valid = false;
      }
      else
      {
        valid = true;
      }
    }
    else
    {
      valid = false;
    }
    return valid;
  }
  
  /**
   * Three cases: a cached list is sent to the view and true is returned; a pending fetch returns
   * false; otherwise a fetch starts and returns true. For example, zooming twice quickly returns
   * true, then false, and after success every call replays the stored list.
   */
  public boolean requestNearbySections()
  {
    boolean accepted;
    if (this.resultNearbySections != null)
    {
      if (isViewAttached()) {
        getView().receivedNearbySections(this.resultNearbySections);
      }
      accepted = true;
    }
    else if (this.nearbySubs != null)
    {
      // a request is already in flight
      accepted = false;
    }
    else
    {
      this.nearbySubs = MapAPI.getSectionNearbyOverlay(this.sectionId).subscribe(new APIUtils.Result<List<Section>>()
      {
        public void error(String msg, Throwable e)
        {
          SectionMapPresenter.this.nearbySubs = null;
          if (SectionMapPresenter.this.isViewAttached()) {
            SectionMapPresenter.this.getView().showErrorMessage(msg);
          }
        }
        
        public void success(List<Section> body)
        {
          // The in-flight marker is cleared before the result is stored, so a later call sees the
          // cache rather than starting a second fetch.
          SectionMapPresenter.this.nearbySubs = null;
          SectionMapPresenter.this.resultNearbySections = body;
          if (SectionMapPresenter.this.isViewAttached()) {
            SectionMapPresenter.this.getView().receivedNearbySections(SectionMapPresenter.this.resultNearbySections);
          }
        }
      });
      accepted = true;
    }
    return accepted;
  }
  
  public boolean requestSection()
  {
    boolean accepted;
    if (this.resultSection != null)
    {
      if (isViewAttached()) {
        getView().receivedSection(this.resultSection);
      }
      accepted = true;
    }
    else if (this.subs != null)
    {
      // a request is already in flight
      accepted = false;
    }
    else
    {
      this.subs = SectionAPI.getSectionDetail(this.sectionId).subscribe(new APIUtils.Result<Section>()
      {
        public void error(String msg, Throwable e)
        {
          // After an error nothing is cached, so the next call starts a new fetch.
          SectionMapPresenter.this.subs = null;
          if (SectionMapPresenter.this.isViewAttached()) {
            SectionMapPresenter.this.getView().showErrorMessage(msg);
          }
        }
        
        public void success(Section body)
        {
          SectionMapPresenter.this.subs = null;
          SectionMapPresenter.this.resultSection = body;
          if (SectionMapPresenter.this.isViewAttached()) {
            SectionMapPresenter.this.getView().receivedSection(SectionMapPresenter.this.resultSection);
          }
          if (SectionMapPresenter.this.isViewAttached()) {
            // The zoom to the section's bounds happens only after a fresh fetch, not when cached
            // data is replayed, so zoom-triggered re-requests don't pull the camera back.
            SectionMapPresenter.this.getView().mapZoomTo(MapUtil.makeLatLngBoundsInclude(SectionMapPresenter.this.resultSection));
          }
        }
      });
      accepted = true;
    }
    return accepted;
  }
  
  public void mapModeChange(boolean isEarthMap)
  {
    if ((isEarthMap) && (isViewAttached())) {
      getView().setMapToEarthMode();
    }
    if ((!isEarthMap) && (isViewAttached())) {
      getView().setMapToPlainMode();
    }
  }
  
  /**
   * bootData is non-null only after a successful init; calling this earlier would throw.
   */
  public void requestMetros()
  {
    if (isViewAttached()) {
      getView().showMetros(this.bootData.getMetros());
    }
  }
}
