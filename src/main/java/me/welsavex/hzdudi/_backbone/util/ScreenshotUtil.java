/*
 * Renders views into bitmaps for sharing, each stamped with a watermark in its bottom right
 * corner. A scroll view is drawn in one pass at its content height. A recycler view is rendered
 * item by item on a background thread: each adapter position gets a fresh view holder that is
 * bound, measured at the list width and drawn into its own scaled bitmap held in an LRU cache. The
 * cached bitmaps are then stacked into one tall bitmap, which is handed back on the view's thread.
 */
package me.welsavex.hzdudi._backbone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.view.recyclerview.CapturableAdapter;

public class ScreenshotUtil {
    /**
     * Takes a screenshot of a {@link ScrollView}, <strong>EXCLUDING</strong> any {@link
     * RecyclerView} items <strong>NOT</strong> visible!
     *
     * @param scrollView The {@link ScrollView}.
     * @return A {@link Bitmap}.
     */
    public static Bitmap getBitmapFromScrollView(ScrollView scrollView) {
        int height = 0;
        int width = scrollView.getWidth();

        // A ScrollView accepts only one direct child, so this sum is the full content height
        // rather than the visible height.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }

        // Bitmap.createBitmap throws if the width or the summed height is 0, for example before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);

        // Scale 1 because the scroll view was drawn at full size.
        drawWatermarkOnCanvas(scrollView.getContext(), canvas, 1f);

        return bitmap;
    }

    /**
     * Takes a screenshot, all the way. <strong>BUT</strong>, this is costly for resource, to say
     * the least.
     *
     * @param view      the {@link RecyclerView}.
     * @param scale     the sampling factor.
     * @param onDone    called on the view's thread with the resulting {@link Bitmap}.
     */
    public static void getScreenshotFromRecyclerViewASync(final RecyclerView view, final float scale,
                                                          final AfterScreenshotHandler onDone) {

        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getScreenshotFromRecyclerView(view, scale);

                // post delivers the result on the view's thread so onDone may touch views; it
                // receives null when the list has no adapter.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        onDone.done(bmp);
                    }
                });
            }
        });

        t.start();
    }

    private static Bitmap getScreenshotFromRecyclerView(RecyclerView view, float scale) {
        Bitmap bigBitmap = null;
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter != null) {
            int size = adapter.getItemCount();
            int height = 0;
            Paint paint = new Paint();
            // Heap limit in kilobytes.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // Cache size, counted in the kilobytes of the bitmaps
            final int cacheSize = maxMemory / 4;
            // Entries are weighed in kilobytes, so the cache holds up to a quarter of the heap: a
            // 256 MB heap gives 262144 KB and a limit of 65536 KB. Evicted items come back null
            // below and are left out of the final image.
            final LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(Integer key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
            for (int i = 0; i < size; i++) {
                // A new holder for each position, so the holders shown on screen are not rebound.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
                // Adapters implementing CapturableAdapter are bound through onBindViewHolderSync
                // instead of the usual onBindViewHolder.
                if (adapter instanceof CapturableAdapter) {
                    ((CapturableAdapter) adapter).onBindViewHolderSync(holder, i);
                } else {
                    adapter.onBindViewHolder(holder, i);
                }

                // The width is fixed to the list's width and the height is unspecified, so each
                // item takes its full content height.
                holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
                        holder.itemView.getMeasuredHeight());

                // RGB_565 has no alpha and uses two bytes per pixel; at scale 0.5 a 1080 by 300
                // item becomes a 540 by 150 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(
                        (int) (holder.itemView.getMeasuredWidth() * scale),
                        (int) (holder.itemView.getMeasuredHeight() * scale),
                        Bitmap.Config.RGB_565);

                Canvas canvas = new Canvas(bitmap);
                // Scaling the canvas makes the view draw at the reduced size, and the white fill
                // gives parts the item leaves undrawn a white background.
                canvas.scale(scale, scale);
                bitmap.eraseColor(Color.WHITE);
                holder.itemView.draw(canvas);

                if (bitmap != null) {
                    bitmapCache.put(i, bitmap);
                }

                height += holder.itemView.getMeasuredHeight() * scale;
            }

            // Uses the list's measured width, the same width each item was measured against; the
            // height is the sum of the scaled item heights.
            bigBitmap = Bitmap.createBitmap((int) (view.getMeasuredWidth() * scale), height,
                    Bitmap.Config.RGB_565);

            Canvas bigCanvas = new Canvas(bigBitmap);
            bigCanvas.drawColor(Color.WHITE);

            int top = 0;
            for (int i = 0; i < size; i++) {
                Bitmap bitmap = bitmapCache.get(i);
                if (bitmap != null) {
                    // top moves down by each drawn bitmap's height, and every item bitmap is
                    // recycled once copied, freeing its memory.
                    bigCanvas.drawBitmap(bitmap, 0f, top, paint);
                    top += bitmap.getHeight();
                    bitmap.recycle();
                }
            }

            // Watermark
            drawWatermarkOnCanvas(view.getContext(), bigCanvas, scale);
        }
        return bigBitmap;
    }

    /**
     * Inflates the watermark layout with no parent, measures it at its natural size, draws it
     * scaled by the same factor as the screenshot and places it flush with the canvas's bottom
     * right corner.
     */
    private static void drawWatermarkOnCanvas(Context context, Canvas canvas, float scale) {
        View watermarkView = LayoutInflater.from(context)
                .inflate(R.layout.layout_share_img_watermark, null, false);

        // UNSPECIFIED is a mode constant whose value is 0, so both specs mean no size limit.
        watermarkView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        watermarkView.layout(0, 0, watermarkView.getMeasuredWidth(), watermarkView.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(
                (int) (watermarkView.getMeasuredWidth() * scale),
                (int) (watermarkView.getMeasuredHeight() * scale),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.scale(scale, scale);
        watermarkView.draw(c);

        canvas.drawBitmap(bitmap,
                canvas.getWidth() - bitmap.getWidth(),
                canvas.getHeight() - bitmap.getHeight(),
                null);
    }

    /**
     * Receives the finished recycler view screenshot, or null when the list had no adapter.
     */
    public interface AfterScreenshotHandler {
        void done(Bitmap bitmap);
    }
}
