/*
 * Tests the section detail screen: its header and paragraph rows, sharing the page as an image,
 * opening the image viewer, an unknown id and missing extras. open(id) builds and sets up the
 * activity, and leaves out the id extra when id is 0. shown flattens the visible text of a view
 * tree into one string of pipe-terminated pieces, so rows can be checked by substring. loadingView
 * takes the last child of the content frame, which the tests expect to be a ProgressBar that is
 * gone once loading ends.
 */
package me.welsavex.hzdudi;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import me.welsavex.hzdudi.sectiondetail.ImageViewerActivity;
import me.welsavex.hzdudi.sectiondetail.SectionDetailActivity;
import me.welsavex.hzdudi.sectionmap.SectionMapActivity;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SectionDetailTest extends AppTestBase {

    private static final String WAIT = "地块信息正在加载，请稍候";

    private static SectionDetailActivity open(long id) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SectionDetailActivity.class);
        // An id of 0 means no extra at all; missingSectionIdOrImageUrlShowsParamError relies on
        // this.
        if (id != 0) {
            it.putExtra(SectionDetailActivity.KEY_SECTION_ID, id);
        }
        return Robolectric.buildActivity(SectionDetailActivity.class, it).setup().get();
    }

    private static String shown(View v) {
        // A view that is not VISIBLE adds nothing, and neither do its children. For example, a
        // visible layout holding TextView "A" and a gone TextView "B" gives "A|".
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Only TextViews add text. Groups recurse over their children in index order, depth first,
        // so the pieces follow the layout order.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static View loadingView(SectionDetailActivity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // This depends on the loading view being the last child added to android.R.id.content.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void detailShowsHeaderAndEveryParagraphType() {
        SectionDetailActivity a = open(1);
        RecyclerView rv = a.findViewById(R.id.activity_section_detail_recycler);
        idleUntil(() -> shown(rv).startsWith("城站东侧地块|"));
        String all = shown(rv);
        // A RecyclerView holds only the rows that are laid out, so the text before and after
        // scrolling to the bottom is joined to cover every row.
        rv.scrollBy(0, 100000);
        all += shown(rv);
        for (String s : new String[]{"城站旁 交通便利|", "城站东侧地块位于上城区，出让面积32000平方米。|", "区位图|",
                "现状一|现状二|", "规划指标|容积率|≤2.5|建筑密度|≤30%|", "文档类型未知: map|"}) {
            assertTrue(s, all.contains(s));
        }
        assertTrue(loadingView(a) instanceof ProgressBar);
        assertEquals(View.GONE, loadingView(a).getVisibility());
    }

    @Test
    public void shareCapturesTheWholeListAndOpensTheChooser() throws Exception {
        SectionDetailActivity a = open(1);
        RecyclerView rv = a.findViewById(R.id.activity_section_detail_recycler);
        idleUntil(() -> shown(rv).startsWith("城站东侧地块|"));
        a.findViewById(R.id.activity_section_detail_share).performClick();
        assertEquals("正在准备分享图片……", ShadowToast.getTextOfLatestToast());
        // The share image is prepared after the click returns, so the test waits until the chooser
        // has been started.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://me.welsavex.hzdudi.fileprovider/share/share.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        BufferedImage img = ImageIO.read(new File(a.getCacheDir(), "share/share.jpg"));
        // The image is the list width scaled by 0.67 and truncated by the int cast; for example, a
        // width of 480 gives 321.6, which becomes 321.
        assertEquals((int) (rv.getWidth() * 0.67f), img.getWidth());
        assertTrue(img.getHeight() > rv.getHeight() * 0.67f); // the whole list, not the screen
        assertEquals(View.GONE, loadingView(a).getVisibility());
    }

    @Test
    public void imageAndThumbnailOpenTheViewer() {
        SectionDetailActivity a = open(1);
        RecyclerView rv = a.findViewById(R.id.activity_section_detail_recycler);
        idleUntil(() -> shown(rv).contains("区位图|"));
        // Adapter position 2 is the image paragraph, whose URL is site-1.png.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_section_detail_recycler_image_image).performClick();
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/img/site-1.png", image.getStringExtra(ImageViewerActivity.KEY_IMAGE_URL));
        // After scrolling, position 3 is the thumbnails row; its child 1 is the second thumbnail,
        // whose URL ends in view-1-2.png.
        rv.scrollBy(0, 100000);
        ((ViewGroup) rv.findViewHolderForAdapterPosition(3).itemView).getChildAt(1)
                .findViewById(R.id.item_thumbs_container_image_image).performClick();
        Intent thumb = shadowOf(a).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/img/view-1-2.png", thumb.getStringExtra(ImageViewerActivity.KEY_IMAGE_URL));

        // Clearing the log lets requested see only the fetch made by the viewer.
        server.requests.clear();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, thumb).setup().get();
        PhotoView photo = viewer.findViewById(R.id.activity_image_viewer_photo_view);
        // An intrinsic width of 8 is the size of the served image, so this waits until the viewer
        // has decoded the real picture.
        idleUntil(() -> requested("GET /img/view-1-2.png") && photo.getDrawable().getIntrinsicWidth() == 8);
        assertTrue(photo.isShown());
        viewer.findViewById(R.id.activity_image_viewer_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void unknownIdShowsServerMessageAndButtonsWaitForTheSection() {
        SectionDetailActivity a = open(999);
        idleUntil(() -> ShadowToast.showedToast("地块不存在"));
        assertEquals(View.GONE, loadingView(a).getVisibility());
        // Resetting makes the next assertion see only the toast from the following click.
        ShadowToast.reset();
        a.findViewById(R.id.activity_section_detail_panorama).performClick();
        assertEquals(WAIT, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        a.findViewById(R.id.activity_section_detail_share).performClick();
        assertEquals(WAIT, ShadowToast.getTextOfLatestToast());
        // The share click started no activity, not even the chooser.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Unlike panorama and share, the map button still opens the map, with id 999, although the
        // section failed to load.
        a.findViewById(R.id.activity_section_detail_view_on_map).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(SectionMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(999L, map.getLongExtra(SectionMapActivity.KEY_SECTION_ID, 0));
    }

    @Test
    public void missingSectionIdOrImageUrlShowsParamError() {
        open(0);
        assertEquals("界面参数错误", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("GET /section"));
        ShadowToast.reset();
        // The viewer is built with no intent at all, so it has no image URL.
        Robolectric.buildActivity(ImageViewerActivity.class).setup();
        assertEquals("界面参数错误", ShadowToast.getTextOfLatestToast());
    }
}
