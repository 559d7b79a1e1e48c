/*
 * Gson model of a metro station: id, name, coordinates and a hidden flag. Gson fills the fields by
 * reflection, and code reads them only through the getters.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.annotations.SerializedName;

import me.welsavex.hzdudi._backbone.model.BaseModel;

public final class MetroStation extends BaseModel {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    /**
     * If the JSON has no is_hidden, the field keeps Java's default of false.
     */
    @SerializedName("is_hidden")
    private boolean hidden;

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
