/*
 * Contract between the section map screen and its presenter. The presenter validates the intent,
 * fetches section data and decides the map mode; the view only draws what it is given.
 */
package me.welsavex.hzdudi.sectionmap;

import android.content.Intent;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

import me.welsavex.hzdudi._backbone.view.BaseContract;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.Section;

interface SectionMapContract
{
  interface Presenter
    extends BaseContract.Presenter<SectionMapContract.View>
  {
    boolean init(Intent intent);
    
    void mapModeChange(boolean isEarthMap);
    
    void requestMetros();
    
    /**
     * Both request methods return false only when a fetch for the same data is still pending.
     */
    boolean requestNearbySections();
    
    boolean requestSection();
  }
  
  interface View
    extends BaseContract.View
  {
    void mapZoomTo(LatLngBounds bounds);
    
    void receivedNearbySections(List<Section> sections);
    
    void receivedSection(Section section);
    
    void setMapToEarthMode();
    
    void setMapToPlainMode();
    
    void showMetros(List<Metro> metros);
  }
}
