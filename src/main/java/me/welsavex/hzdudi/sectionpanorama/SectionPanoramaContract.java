package me.welsavex.hzdudi.sectionpanorama;

import android.content.Intent;

import me.welsavex.hzdudi._backbone.view.BaseContract;

interface SectionPanoramaContract
{
  static abstract interface Presenter
    extends BaseContract.Presenter<SectionPanoramaContract.View>
  {
    /**
     * False when either extra is null or empty.
     */
    public abstract boolean init(Intent intent);
    
    public abstract void showPanoramaPage();
  }
  
  static abstract interface View
    extends BaseContract.View
  {
    /**
     * Asks the presenter, which calls back into showPanoramaPage with the stored url and title.
     */
    public abstract void refresh();
    
    public abstract void showPanoramaPage(String url, String title);
  }
}
