package me.welsavex.hzdudi._backbone.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.welsavex.hzdudi.R;

public class ImageUtil {
    public static DisplayImageOptions optionWithCacheWithLoading
            = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageOnLoading(R.drawable.ic_navigation_more_horiz)
            .build();

    public static void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * Caution: will block caller thread. Essentially, a thread with UIL operation will be created
     * with this function.
     *
     * @param uri           uri
     * @param imageView     imageView
     * @param timeoutInSecond 0=never
     * @param failResId     in case it fails
     */
    public static void displayImageSync(String uri, final ImageView imageView, int timeoutInSecond, int failResId) {
        // The fallback is set first so it stays if the load fails, times out or is interrupted.
        imageView.setImageResource(failResId);

        final Bitmap[] bitmap = new Bitmap[1];
        // Loading happens on a separate thread while the caller waits on join below; the view is
        // only touched on the caller's thread.
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                bitmap[0] = ImageLoader.getInstance().loadImageSync(uri);
            }
        });

        t.start();

        // For example, 5 gives 5000 ms; 0 makes join wait with no limit.
        long timeoutInMillis = timeoutInSecond * 1000;
        try {
            // On timeout the loader thread keeps running, but its bitmap is no longer used.
            t.join(timeoutInMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Keep the fallback image when loading failed or is still running
        if (!t.isAlive() && bitmap[0] != null) {
            imageView.setImageBitmap(bitmap[0]);
        }
    }
}
