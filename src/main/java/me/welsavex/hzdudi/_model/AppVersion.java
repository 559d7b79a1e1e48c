/*
 * Gson-mapped record of an app release, holding a numeric version, a numeric id, a changelog text
 * and a URL. Each of these is exposed read-only through a getter.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.annotations.SerializedName;

import me.welsavex.hzdudi._backbone.model.BaseModel;

public class AppVersion extends BaseModel {
    @SerializedName("changelog")
    private String changelog;
    @SerializedName("url")
    private String url;

    public String getChangelog() {
        return changelog;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public long getId() {
        return id;
    }

    @SerializedName("version")
    private int version;
    @SerializedName("id")
    private long id;
}
