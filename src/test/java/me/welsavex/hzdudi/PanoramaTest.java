/*
 * Robolectric tests for the panorama screen. Each test opens SectionPanoramaActivity with a URL
 * and a section name in the intent, runs the main looper, and checks what the screen shows. One
 * test checks the loaded page, the title, and that the back button finishes the screen. The other
 * test passes no URL and checks that an alert appears and that the screen finishes only after its
 * button is pressed.
 */
package me.welsavex.hzdudi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.welsavex.hzdudi.sectionpanorama.SectionPanoramaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PanoramaTest extends AppTestBase {

    /**
     * setup() takes the activity through its start-up lifecycle to resumed, so its views and any
     * dialog are in place.
     */
    private static SectionPanoramaActivity open(String url, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionPanoramaActivity.class)
                .putExtra(SectionPanoramaActivity.KEY_PANO_URL, url)
                .putExtra(SectionPanoramaActivity.KEY_SECTION_NAME, name);
        return Robolectric.buildActivity(SectionPanoramaActivity.class, intent).setup().get();
    }

    @Test
    public void panoramaLoadsPanoPageUnderTitleAndBackCloses() {
        SectionPanoramaActivity activity = open("http://127.0.0.1:18080/pano/12.html", "杭政储出[2024]12号");
        // Running the looper lets posted work, such as the page load, finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.activity_section_panorama_web_view);
        // The shadow records the last URL passed to loadUrl instead of loading it.
        assertEquals("http://127.0.0.1:18080/pano/12.html", shadowOf(webView).getLastLoadedUrl());
        // The title is the section name followed by "全景".
        assertEquals("杭政储出[2024]12号全景",
                ((TextView) activity.findViewById(R.id.activity_section_panorama_title)).getText().toString());
        activity.findViewById(R.id.activity_section_panorama_back).performClick();
        // isFinishing becomes true once finish is called; the activity is not destroyed in the
        // test.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPanoUrlShowsAlertWhoseButtonClosesTheScreen() {
        SectionPanoramaActivity activity = open(null, "凤起路北地块");
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该地块暂无全景预览",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The alert on its own does not close the screen; only its button does.
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the button's click handling finishes before the last check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
