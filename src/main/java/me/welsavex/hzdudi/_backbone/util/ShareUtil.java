/*
 * Shares a bitmap through the system share sheet. It first writes the bitmap as a JPEG in app
 * cache, then gives other apps a content URI for that file.
 */
package me.welsavex.hzdudi._backbone.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {

    /**
     * Saves the bitmap in the cache's share folder, which the manifest's FileProvider serves, and
     * opens the system share sheet with it.
     */
    public static void shareBmp(Context ctx, Bitmap bmp) {
        // Every share writes to the same path, so each new share overwrites the last image.
        File dir = new File(ctx.getCacheDir(), "share");
        File file = new File(dir, "share.jpg");
        try {
            // The result of mkdirs is not checked. If the folder is missing, FileOutputStream
            // throws an IOException and the toast shows instead.
            dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 90 out of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException e) {
            Toast.makeText(ctx, "分享图片保存失败", Toast.LENGTH_LONG).show();
            return;
        }

        // The authority must match the provider declared in the manifest: the package name
        // followed by ".fileprovider".
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the URI; without this grant it could not open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(intent, "分享"));
    }
}
