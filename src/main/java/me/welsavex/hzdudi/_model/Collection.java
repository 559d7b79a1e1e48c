package me.welsavex.hzdudi._model;

import com.google.gson.annotations.SerializedName;

import me.welsavex.hzdudi._backbone.model.BaseModel;

/**
 * A group of sections put up together. A larger id is a newer collection.
 */
public final class Collection extends BaseModel {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
