/*
 * Holds the query settings for a section search: a map bounding box with zoom, district, type and
 * state codes, metro, collection, an area range and paging. Each field is emitted under the
 * snake_case key in its @SerializedName, so the Java names never reach the wire. Callers set only
 * the fields they need. For paging, call setFirstPage before setNextPage, and call clearGeoFilter
 * to drop the map box without touching the other filters.
 */
package me.welsavex.hzdudi._model.filter;

import com.google.gson.annotations.SerializedName;

import me.welsavex.hzdudi._backbone.model.BaseModel;

public final class SectionFilter extends BaseModel {

    /**
     * Page size that setFirstPage applies; until setFirstPage runs, a new filter has pageSize 0,
     * the int default.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * The four map edges are the south/north latitudes and west/east longitudes of the visible
     * area; all four are 0 until set or after clearGeoFilter.
     */
    @SerializedName("map_lat_s")
    private double mapLatS;

    @SerializedName("map_lat_n")
    private double mapLatN;

    @SerializedName("map_lng_w")
    private double mapLngW;

    @SerializedName("map_lng_e")
    private double mapLngE;

    @SerializedName("zoom_level")
    private float zoomLevel;

    @SerializedName("district_id")
    private long districtId;

    @SerializedName("section_type")
    private String sectionTypeVal;

    @SerializedName("section_state")
    private String sectionStateVal;

    @SerializedName("metro_id")
    private long metroId;

    @SerializedName("collection_id")
    private long collectionId;

    @SerializedName("min_area")
    private float minArea;

    @SerializedName("max_area")
    private float maxArea;

    @SerializedName("page_num")
    private int pageNum;

    @SerializedName("page_size")
    private int pageSize;

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }

    public void setSectionTypeVal(Character sectionTypeVal) {
        // Takes a boxed Character so null can clear the code; a value such as 'A' is stored as the
        // one-character string "A".
        this.sectionTypeVal = sectionTypeVal == null ? null : String.valueOf(sectionTypeVal);
    }

    public void setSectionStateVal(Character sectionStateVal) {
        // Same conversion as the type code: null clears the state, and any other char becomes a
        // one-character string.
        this.sectionStateVal = sectionStateVal == null ? null : String.valueOf(sectionStateVal);
    }

    public void setMetroId(long metroId) {
        this.metroId = metroId;
    }

    public void setCollectionId(long collectionId) {
        this.collectionId = collectionId;
    }

    public void setMinArea(float minArea) {
        this.minArea = minArea;
    }

    public void setMaxArea(float maxArea) {
        this.maxArea = maxArea;
    }

    /**
     * Resets to page 0 at the default size; call this before the first request, or pageSize stays
     * at 0.
     */
    public void setFirstPage() {
        pageNum = 0;
        pageSize = DEFAULT_PAGE_SIZE;
    }

    public void setNextPage() {
        // Moves only the page index and leaves the size alone: after setFirstPage and two calls
        // here, pageNum is 2 and pageSize is 10.
        ++ pageNum;
    }

    public void setMapLatN(double mapLatN) {
        this.mapLatN = mapLatN;
    }

    public void setMapLatS(double mapLatS) {
        this.mapLatS = mapLatS;
    }

    public void setMapLngE(double mapLngE) {
        this.mapLngE = mapLngE;
    }

    public void setMapLngW(double mapLngW) {
        this.mapLngW = mapLngW;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Zeroes only the box and zoom, back to their field defaults, so a cleared filter matches a
     * new one for those five fields while district, type, area and paging stay as set.
     */
    public void clearGeoFilter() {
        mapLatS = mapLatN = mapLngE = mapLngW = 0;
        zoomLevel = 0;
    }

    public String getSectionStateVal() {
        return sectionStateVal;
    }
}
