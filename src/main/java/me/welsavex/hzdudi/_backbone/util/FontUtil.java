/*
 * Loads three typefaces from font files in the app's assets into static fields and applies a
 * chosen one to any number of text views. init must run before applyToTextView, because the fields
 * stay null until then and passing one of them makes the apply call throw.
 */
package me.welsavex.hzdudi._backbone.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtil {

    public static Typeface ZhongYaSong;
    public static Typeface SongKeBen;
    public static Typeface NotoDemiLight;

    public static void init(Context ctx) {
        ZhongYaSong = Typeface.createFromAsset(ctx.getAssets(), "fonts/FZZYS.ttf");
        SongKeBen = Typeface.createFromAsset(ctx.getAssets(), "fonts/FZSKB.otf");
        NotoDemiLight = Typeface.createFromAsset(ctx.getAssets(), "fonts/NotoSansCJKsc-DemiLight.otf");
    }

    public static void applyToTextView(Typeface tf, TextView... textViews) {
        if (tf == null) {
            throw new RuntimeException("Typeface为NULL，FontUtil可能没有初始化？");
        }

        for (TextView textView : textViews) {
            textView.setTypeface(tf);
        }
    }
}
