/*
 * Gson model of a district. It holds a centre point and a boundary kept as raw JSON. getBoundary
 * turns that JSON into a BoundaryJson on its first call and returns the same object after that.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import me.welsavex.hzdudi._backbone.model.BaseModel;
import me.welsavex.hzdudi._model.json.BoundaryJson;

public final class District extends BaseModel {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    /**
     * Filled on the first getBoundary call. It is not read from JSON.
     */
    private BoundaryJson cachedBoundary;

    /**
     * Gson leaves this as an untyped JsonElement; only BoundaryJson reads its contents.
     */
    @SerializedName("boundary")
    private JsonElement boundary;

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

    public BoundaryJson getBoundary() {
        // The null check means the boundary is wrapped only once per District.
        if (this.cachedBoundary == null) {
            this.cachedBoundary = new BoundaryJson(this.boundary);
        }

        return this.cachedBoundary;
    }
}
