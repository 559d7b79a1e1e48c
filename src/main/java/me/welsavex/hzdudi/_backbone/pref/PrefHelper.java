/*
 * Gives the whole app one private SharedPreferences file, named by PREF_NAME. Changes made through
 * getEditor take effect only after apply or commit.
 */
package me.welsavex.hzdudi._backbone.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    private static final String PREF_NAME = "hzdudi";

    public static SharedPreferences getPref(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context ctx) {
        return getPref(ctx).edit();
    }
}
