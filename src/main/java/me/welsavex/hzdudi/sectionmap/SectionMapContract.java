package me.welsavex.hzdudi.sectionmap;

import android.content.Intent;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

import me.welsavex.hzdudi._backbone.view.BaseContract;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.Section;

interface SectionMapContract
{
  static abstract interface Presenter
    extends BaseContract.Presenter<SectionMapContract.View>
  {
    /**
     * False when boot data is incomplete or the section id is missing; the view then builds no
     * map.
     */
    public abstract boolean init(Intent intent);
    
    public abstract void mapModeChange(boolean isEarthMap);
    
    public abstract void requestMetros();
    
    /**
     * False only while a request of this kind is already in flight; a cached result is replayed
     * and counts as true.
     */
    public abstract boolean requestNearbySections();
    
    public abstract boolean requestSection();
  }
  
  static abstract interface View
    extends BaseContract.View
  {
    public abstract void mapZoomTo(LatLngBounds bounds);
    
    public abstract void receivedNearbySections(List<Section> sections);
    
    public abstract void receivedSection(Section section);
    
    public abstract void setMapToEarthMode();
    
    public abstract void setMapToPlainMode();
    
    public abstract void showMetros(List<Metro> metros);
  }
}
