/*
 * Gson-mapped link from a section to one metro line and station, with a distance; unlike the
 * sibling models it does not extend BaseModel.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.annotations.SerializedName;

public final class SectionMetro {
    @SerializedName("metro")
    private Metro metro;

    @SerializedName("station")
    private MetroStation station;

    @SerializedName("distance")
    private double distance;

    public Metro getMetro() {
        return this.metro;
    }

    public MetroStation getStation() {
        return this.station;
    }

    public double getDistance() {
        return this.distance;
    }
}
