/*
 * Contract for the panorama screen: the presenter checks the intent and hands the view the URL and
 * title to display.
 */
package me.welsavex.hzdudi.sectionpanorama;

import android.content.Intent;

import me.welsavex.hzdudi._backbone.view.BaseContract;

interface SectionPanoramaContract
{
  interface Presenter
    extends BaseContract.Presenter<SectionPanoramaContract.View>
  {
    boolean init(Intent intent);
    
    void showPanoramaPage();
  }
  
  interface View
    extends BaseContract.View
  {
    void refresh();
    
    void showPanoramaPage(String url, String title);
  }
}
