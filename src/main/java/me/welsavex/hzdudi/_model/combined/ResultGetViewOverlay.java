/*
 * Gson target for one response combining a list of sections and a list of metro stations; either
 * list stays null when its key is missing.
 */
package me.welsavex.hzdudi._model.combined;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.welsavex.hzdudi._model.MetroStation;
import me.welsavex.hzdudi._model.Section;

public class ResultGetViewOverlay {
    @SerializedName("sections")
    private List<Section> sections;

    @SerializedName("stations")
    private List<MetroStation> stations;

    public List<Section> getSections() {
        return this.sections;
    }

    public List<MetroStation> getStations() {
        return this.stations;
    }
}
