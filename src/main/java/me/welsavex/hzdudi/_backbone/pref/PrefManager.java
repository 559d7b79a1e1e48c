/*
 * Stores and reads two values in the preferences reached through PrefHelper: a BootData object
 * kept as JSON text and a date kept as epoch milliseconds. Each setter writes with apply, which
 * saves in the background, and each remove call deletes only its own key.
 */
package me.welsavex.hzdudi._backbone.pref;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.Date;

import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.BootData;

public class PrefManager {
    private static final String KEY_BOOT_DATA = "boot_data";
    private static final String KEY_UPDATE_DELAYED_TIME = "update_delayed_time";

    public static void setBootData(Context ctx, BootData bootData) {
        PrefHelper.getEditor(ctx).putString(KEY_BOOT_DATA, Utils.toJson(bootData)).apply();
    }

    public static void removeBootData(Context ctx) {
        PrefHelper.getEditor(ctx).remove(KEY_BOOT_DATA).apply();
    }

    @Nullable
    public static BootData getBootData(Context ctx) {
        // With nothing stored, the empty string is passed to Utils.fromJson, so the result then
        // depends on that method; the Nullable mark leaves null checks to callers.
        return Utils.fromJson(PrefHelper.getPref(ctx).getString(KEY_BOOT_DATA, ""), BootData.class);
    }

    public static void setUpdateDelayedTime(Context ctx, Date date) {
        // Only the millisecond value is saved, and a null date throws a NullPointerException here.
        PrefHelper.getEditor(ctx).putLong(KEY_UPDATE_DELAYED_TIME, date.getTime()).apply();
    }

    public static void removeUpdateDelayedTime(Context ctx) {
        PrefHelper.getEditor(ctx).remove(KEY_UPDATE_DELAYED_TIME).apply();
    }

    /**
     * Gets the stored update delayed time.
     *
     * @param ctx Context
     * @return the stored Date, or {@link Date#Date(long)} 0L if none has been stored.
     */
    public static Date getUpdateDelayedTime(Context ctx) {
        return new Date(PrefHelper.getPref(ctx).getLong(KEY_UPDATE_DELAYED_TIME, 0L));
    }
}
