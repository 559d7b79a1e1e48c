/*
 * Gson target for a response that carries only a last_modified stamp; the getter turns the stored
 * long into a Date through Utils.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import me.welsavex.hzdudi._backbone.model.BaseModel;
import me.welsavex.hzdudi._backbone.util.Utils;

public final class LastModified extends BaseModel {

    @SerializedName("last_modified")
    private long lastModified;

    public Date getLastModified() {
        return Utils.timestampToDate(this.lastModified);
    }
}
