/*
 * Holds the startup payload parsed by Gson: a modification stamp plus the lookup lists of
 * districts, metro lines, section types, section states and collections. Each list is handed out
 * as the stored instance, so a caller that edits one changes what every later caller sees. A list
 * whose key is absent from the JSON stays null.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import me.welsavex.hzdudi._backbone.model.BaseModel;
import me.welsavex.hzdudi._backbone.util.Utils;

public final class BootData extends BaseModel {

    @SerializedName("last_modified")
    private long lastModified;

    @SerializedName("districts")
    private List<District> districts;

    @SerializedName("metros")
    private List<Metro> metros;

    @SerializedName("section_types")
    private List<SectionType> sectionTypes;

    @SerializedName("section_states")
    private List<SectionState> sectionStates;

    @SerializedName("collections")
    private List<Collection> collections;

    /**
     * The raw long is kept as parsed and is converted through Utils on each call.
     */
    public Date getLastModified() {
        return Utils.timestampToDate(this.lastModified);
    }

    public List<District> getDistricts() {
        return this.districts;
    }

    public List<Metro> getMetros() {
        return this.metros;
    }

    public List<SectionType> getSectionTypes() {
        return this.sectionTypes;
    }

    public List<SectionState> getSectionStates() {
        return this.sectionStates;
    }

    public List<Collection> getCollections() {
        return this.collections;
    }
}
