/*
 * Gson-mapped lookup entry for a section's sale state, pairing an id and display name with a
 * one-char code.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.annotations.SerializedName;

import me.welsavex.hzdudi._backbone.model.BaseModel;

public final class SectionState extends BaseModel {
    /**
     * Codes compared against val. Section's autoListName and autoOriginalName treat 'B' and 'C' as
     * the states where a listing name applies.
     */
    public static final char VAL_AVAILABLE = 'A';
    public static final char VAL_FOR_SOLD = 'B';
    public static final char VAL_SOLD = 'C';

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
