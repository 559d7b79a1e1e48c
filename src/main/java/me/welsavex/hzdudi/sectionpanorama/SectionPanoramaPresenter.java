/*
 * Reads the panorama URL and section name from the intent and passes them to the view, which loads
 * the page and sets the title.
 */
package me.welsavex.hzdudi.sectionpanorama;

import android.content.Intent;
import android.text.TextUtils;

import me.welsavex.hzdudi._backbone.view.BasePresenter;

class SectionPanoramaPresenter
  extends BasePresenter<SectionPanoramaContract.View>
  implements SectionPanoramaContract.Presenter
{
  private String sectionName;
  private String url;
  
  public boolean init(Intent intent)
  {
    this.url = intent.getStringExtra(SectionPanoramaActivity.KEY_PANO_URL);
    this.sectionName = intent.getStringExtra(SectionPanoramaActivity.KEY_SECTION_NAME);
    // Both extras must be non-null and non-empty; for example, a URL with an empty name returns
    // false.
    return (!TextUtils.isEmpty(this.url)) && (!TextUtils.isEmpty(this.sectionName));
  }
  
  public void showPanoramaPage()
  {
    if (isViewAttached()) {
      // The title is the section name followed by the suffix 全景.
      getView().showPanoramaPage(this.url, this.sectionName + "全景");
    }
  }
}
