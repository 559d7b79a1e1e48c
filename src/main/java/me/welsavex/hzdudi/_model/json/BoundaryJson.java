/*
 * Wraps a JSON element holding a single string, read once with getAsString and returned unchanged
 * by getBoundaryStr.
 */
package me.welsavex.hzdudi._model.json;

import com.google.gson.JsonElement;

import me.welsavex.hzdudi._backbone.model.JsonFieldModel;

public final class BoundaryJson extends JsonFieldModel {

    private String boundary;

    public BoundaryJson(JsonElement json) {
        super(json);
        boundary = json.getAsString();
    }

    public String getBoundaryStr() {
        return boundary;
    }
}
