/*
 * Shows a section's panorama web page with the section name as the title. The presenter checks
 * that both intent extras are non-empty; if not, an alert is shown and the screen closes when it
 * is dismissed. Otherwise the WebView is set up and the page load is posted to run after onCreate,
 * through refresh and the presenter back to showPanoramaPage.
 */
package me.welsavex.hzdudi.sectionpanorama;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.view.BaseActivity;

public class SectionPanoramaActivity
  extends BaseActivity<SectionPanoramaContract.Presenter>
  implements SectionPanoramaContract.View, View.OnClickListener
{
  public static final String KEY_PANO_URL = "pano_url";
  public static final String KEY_SECTION_NAME = "section_name";
  private TextView tvTitle;
  private WebView webView;
  
  public static void openActivity(Context ctx, String panoUrl, String sectionName)
  {
    Intent intent = new Intent(ctx, SectionPanoramaActivity.class);
    // Either extra null or empty makes the screen close.
    intent.putExtra(KEY_PANO_URL, panoUrl);
    intent.putExtra(KEY_SECTION_NAME, sectionName);
    ctx.startActivity(intent);
  }
  
  protected SectionPanoramaContract.Presenter createPresenter()
  {
    return new SectionPanoramaPresenter();
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.activity_section_panorama_back:
      onBackPressed();
      break;
    default:
      break;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_section_panorama);
    TextView tvBack = findViewById(R.id.activity_section_panorama_back);
    this.tvTitle = findViewById(R.id.activity_section_panorama_title);
    FontUtil.applyToTextView(FontUtil.SongKeBen, tvBack, this.tvTitle);
    // On failure the WebView is never set up, so showPanoramaPage must not be reached on this
    // path.
    if (!getPresenter().init(getIntent()))
    {
      showAlert("杭州读地", "该地块暂无全景预览", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          SectionPanoramaActivity.this.finish();
        }
      });
    }
    else
    {
      View activityView = findViewById(R.id.activity_section_panorama);
      this.webView = findViewById(R.id.activity_section_panorama_web_view);
      // keep the panorama page from navigating away
      this.webView.setWebViewClient(new WebViewClient()
      {
        // Returning true cancels every navigation the page starts, so links clicked inside the
        // panorama don't load.
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
          return true;
        }
      });
      WebSettings webSettings = this.webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setDomStorageEnabled(true);
      tvBack.setOnClickListener(this);
      // Posting the call runs refresh on a later turn of the main thread's queue, after onCreate
      // has finished.
      activityView.post(new Runnable()
      {
        public void run()
        {
          SectionPanoramaActivity.this.refresh();
        }
      });
    }
  }
  
  public void refresh()
  {
    getPresenter().showPanoramaPage();
  }
  
  public void showPanoramaPage(String url, String title)
  {
    this.tvTitle.setText(title);
    this.webView.loadUrl(url);
  }
}
