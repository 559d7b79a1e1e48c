/*
 * Gson-mapped lookup entry for a section's use type, pairing an id and display name with a
 * one-char code.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.annotations.SerializedName;

import me.welsavex.hzdudi._backbone.model.BaseModel;

public final class SectionType extends BaseModel {
    /**
     * Known codes for val. Residential is 'R' rather than the next letter, and 'A' here has a
     * different meaning from SectionState's 'A'.
     */
    public static final char VAL_COMMERCIAL_RESIDENTIAL = 'A';
    public static final char VAL_OTHER = 'B';
    public static final char VAL_COMMERCIAL = 'C';
    public static final char VAL_RESIDENTIAL = 'R';

    @SerializedName("id")
    private long id;

    @SerializedName("val")
    private char val;

    @SerializedName("name")
    private String name;

    public long getId() {
        return this.id;
    }

    public char getVal() {
        return this.val;
    }

    public String getName() {
        return this.name;
    }
}
