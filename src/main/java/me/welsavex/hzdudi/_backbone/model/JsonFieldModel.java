package me.welsavex.hzdudi._backbone.model;

import com.google.gson.JsonElement;

/**
 * Base of a model built by hand from one raw JSON field, which it keeps.
 */
public class JsonFieldModel extends BaseModel {

    private JsonElement rawJson;

    public JsonFieldModel(JsonElement json) {
        rawJson = json;
    }
}
