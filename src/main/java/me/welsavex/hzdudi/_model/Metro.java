/*
 * Describes one metro line parsed by Gson: its id, name, color, stations and boundary shapes.
 * Boundaries arrive as raw JSON elements and are wrapped in BoundaryJson only when first
 * requested. After that they are served from a cache.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import me.welsavex.hzdudi._backbone.model.BaseModel;
import me.welsavex.hzdudi._model.json.BoundaryJson;

public final class Metro extends BaseModel {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    /**
     * Filled by getBoundaries on its first call and stays null until then.
     */
    private List<BoundaryJson> cachedBoundaries;

    @SerializedName("boundaries")
    private List<JsonElement> boundaries;

    @SerializedName("color")
    private String color;

    @SerializedName("stations")
    private List<MetroStation> stations;

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List<BoundaryJson> getBoundaries() {
        // Only the first call builds the list. Later calls return the same instance, so edits made
        // to it persist and later changes to boundaries are not reflected.
        if (this.cachedBoundaries == null) {
            this.cachedBoundaries = new ArrayList<>();
            for (JsonElement json : this.boundaries) {
                this.cachedBoundaries.add(new BoundaryJson(json));
            }
        }

        return this.cachedBoundaries;
    }

    public String getColor() {
        return this.color;
    }

    public List<MetroStation> getStations() {
        return this.stations;
    }
}
