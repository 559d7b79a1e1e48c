package me.welsavex.hzdudi._backbone.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final Gson GSON = new Gson();

    /**
     * The server sends Unix time in seconds.
     */
    public static Date timestampToDate(long timestamp) {
        return new Date(timestamp * 1000);
    }

    public static String timestampToYYMMDD(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(timestampToDate(timestamp));
    }

    /**
     * At most two decimals and no trailing zeros, e.g. 1500.0 and "平方米" give "1500平方米".
     */
    public static String floatWithUnit(double value, String unit) {
        return new DecimalFormat("0.##").format(value) + unit;
    }

    /**
     * The price is in 万元 like the listing prices; from 10000万元 on it reads in 亿元.
     */
    public static String readablePrice(double price) {
        return price >= 10000 ? floatWithUnit(price / 10000, "亿元") : floatWithUnit(price, "万元");
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(JsonElement json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static float parseFloatWithDefault(String str, float defaultValue) {
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public static int parseColorWithDefault(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            return defaultColor;
        }
    }

    public static int dp2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Hides a text view with no text and shows one with text.
     */
    public static void autoShowTextView(TextView textView) {
        textView.setVisibility(TextUtils.isEmpty(textView.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Null when the reference is null, cleared, or holds another class.
     */
    public static <T> T fromWeakRef(WeakReference<?> ref, Class<T> cls) {
        Object obj = ref == null ? null : ref.get();
        return cls.isInstance(obj) ? cls.cast(obj) : null;
    }
}
