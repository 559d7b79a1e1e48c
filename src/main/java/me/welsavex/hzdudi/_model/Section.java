/*
 * Models one land section as parsed by Gson, with its bounding box, a point, listing and sale
 * figures, type and state, district, nearby metros and collections. Raw boundary and detail JSON
 * are wrapped into BoundaryJson and SectionDetailJson lazily and cached on the instance. Type and
 * state codes can arrive either as a bare char or as a nested object; the val getters prefer the
 * char and fall back to the object. The two auto name methods use that resolved state to decide
 * whether the listing name replaces the section name.
 */
package me.welsavex.hzdudi._model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.welsavex.hzdudi._backbone.model.BaseModel;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.json.BoundaryJson;
import me.welsavex.hzdudi._model.json.SectionDetailJson;

public final class Section extends BaseModel {
    @SerializedName("id")
    private long id;

    @SerializedName("last_modified")
    private long lastModified;

    /**
     * lngW, lngE, latN and latS are the west, east, north and south edges of a bounding box; lng
     * and lat below give a separate single point.
     */
    @SerializedName("lng_w")
    private double lngW;

    @SerializedName("lng_e")
    private double lngE;

    @SerializedName("lat_n")
    private double latN;

    @SerializedName("lat_s")
    private double latS;

    @SerializedName("lng")
    private double lng;

    @SerializedName("lat")
    private double lat;

    /**
     * Built by getBoundaries from boundaries and null until the first call that finds boundaries
     * present.
     */
    private List<BoundaryJson> cachedBoundaries;

    @SerializedName("boundaries")
    private List<JsonElement> boundaries;

    @SerializedName("name")
    private String name;

    @SerializedName("slogan")
    private String slogan;

    @SerializedName("area")
    private double area;

    /**
     * Built by getDetail from detail on the first call.
     */
    private List<SectionDetailJson> cachedDetail;

    @SerializedName("detail")
    private List<JsonObject> detail;

    @SerializedName("banner_img")
    private String bannerImg;

    @SerializedName("pano_page_url")
    private String panoPageUrl;

    @SerializedName("list_name")
    private String listName;

    @SerializedName("list_build_area")
    private double listBuildArea;

    @SerializedName("list_starting_price")
    private double listStartingPrice;

    @SerializedName("list_unit_price")
    private double listUnitPrice;

    @SerializedName("list_deposit")
    private double listDeposit;

    @SerializedName("sold_price")
    private double soldPrice;

    @SerializedName("sold_unit_price")
    private double soldUnitPrice;

    @SerializedName("sold_time")
    private long soldTime;

    @SerializedName("sold_buyer")
    private String soldBuyer;

    /**
     * Left at zero when the key is absent; getSectionTypeVal then falls back to the nested
     * sectionType.
     */
    @SerializedName("section_type_val")
    private char sectionTypeVal;

    /**
     * Left at zero when the key is absent; getSectionStateVal then falls back to the nested
     * sectionState.
     */
    @SerializedName("section_state_val")
    private char sectionStateVal;

    @SerializedName("district_id")
    private long districtId;

    @SerializedName("section_type")
    private SectionType sectionType;

    @SerializedName("section_state")
    private SectionState sectionState;

    @SerializedName("district")
    private District district;

    @SerializedName("metros")
    private List<Metro> metros;

    @SerializedName("collections")
    private List<Collection> collections;

    @SerializedName("section_metros")
    private List<SectionMetro> sectionMetros;

    @SerializedName("specification")
    private String specification;

    public long getId() {
        return this.id;
    }

    public Date getLastModified() {
        return Utils.timestampToDate(this.lastModified);
    }

    public double getLngW() {
        return this.lngW;
    }

    public double getLngE() {
        return this.lngE;
    }

    public double getLatN() {
        return this.latN;
    }

    public double getLatS() {
        return this.latS;
    }

    public double getLng() {
        return this.lng;
    }

    public double getLat() {
        return this.lat;
    }

    public List<BoundaryJson> getBoundaries() {
        // Unlike getDetail, a missing boundaries key yields null rather than an empty list, and
        // nothing is cached in that case.
        if (this.boundaries == null) {
            return null;
        }
        // Built once. Later calls return the same list, so later changes to boundaries are not
        // reflected.
        if (this.cachedBoundaries == null) {
            this.cachedBoundaries = new ArrayList<>();
            for (JsonElement json : this.boundaries) {
                this.cachedBoundaries.add(new BoundaryJson(json));
            }
        }

        return this.cachedBoundaries;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns listName only when it is non-empty and the resolved state is VAL_FOR_SOLD or
     * VAL_SOLD; otherwise it returns name. Example: state 'B' with listName "Lot 7" gives "Lot 7",
     * while state 'A' with the same listName gives name.
     */
    public String autoListName() {
        char sectionStateVal = getSectionStateVal();

        return TextUtils.isEmpty(this.listName)
                || !(sectionStateVal == SectionState.VAL_FOR_SOLD || sectionStateVal == SectionState.VAL_SOLD)
                ? this.name
                : this.listName;
    }

    /**
     * Companion to autoListName. It returns name for a for-sale or sold section with a non-empty
     * name, and an empty string otherwise. It does not look at listName, so with state 'C' and an
     * empty listName both methods return name.
     */
    public String autoOriginalName() {
        char sectionStateVal = getSectionStateVal();

        return TextUtils.isEmpty(this.name)
                || !(sectionStateVal == SectionState.VAL_FOR_SOLD || sectionStateVal == SectionState.VAL_SOLD)
                ? ""
                : this.name;
    }

    public String getSlogan() {
        // Trims surrounding whitespace; a null slogan stays null.
        return this.slogan != null ? this.slogan.trim() : this.slogan;
    }

    public double getArea() {
        return this.area;
    }

    /**
     * Built once. The same list is returned on every later call; without a detail key it is empty.
     */
    public List<SectionDetailJson> getDetail() {
        if (this.cachedDetail == null) {
            this.cachedDetail = new ArrayList<>();
            if (this.detail != null) {
                for (JsonElement json : this.detail) {
                    this.cachedDetail.add(new SectionDetailJson(json));
                }
            }
        }

        return this.cachedDetail;
    }

    public String getBannerImg() {
        return this.bannerImg;
    }

    public String getPanoPageUrl() {
        return this.panoPageUrl;
    }

    public String getListName() {
        return this.listName;
    }

    public double getListBuildArea() {
        return this.listBuildArea;
    }

    public String getListBuildAreaString() {
        // Formats through Utils with the unit label 平方米, square metres.
        return Utils.floatWithUnit(getListBuildArea(), "平方米");
    }

    public double getListStartingPrice() {
        return this.listStartingPrice;
    }

    public String getListStartingPriceString() {
        // Formats through Utils with the unit label 万元, ten thousand yuan.
        return Utils.floatWithUnit(getListStartingPrice(), "万元");
    }

    public double getListUnitPrice() {
        return this.listUnitPrice;
    }

    public String getListUnitPriceString() {
        // Formats through Utils with the unit label 元, yuan.
        return Utils.floatWithUnit(getListUnitPrice(), "元");
    }

    public double getListDeposit() {
        return this.listDeposit;
    }

    public String getListDepositString() {
        // Formats through Utils with the same 万元 label as the starting price.
        return Utils.floatWithUnit(getListDeposit(), "万元");
    }

    public double getSoldPrice() {
        return this.soldPrice;
    }

    public double getSoldUnitPrice() {
        return this.soldUnitPrice;
    }

    public long getSoldTime() {
        return this.soldTime;
    }

    public String getReadableSoldTime() {
        // Passes the raw soldTime to Utils for a date string, unchanged even when it is zero.
        return Utils.timestampToYYMMDD(this.soldTime);
    }

    public String getSoldBuyer() {
        return this.soldBuyer;
    }

    public char getSectionTypeVal() {
        // Prefers the flat section_type_val char. When that is zero it takes the val of the nested
        // section_type object, or returns zero if that object is also absent. Example: flat 0 and
        // nested val 'R' gives 'R'.
        return this.sectionTypeVal != 0
                ? this.sectionTypeVal
                : this.sectionType != null ? this.sectionType.getVal() : this.sectionTypeVal;
    }

    public char getSectionStateVal() {
        // Same fallback as getSectionTypeVal, for the state code. autoListName and
        // autoOriginalName both rely on this resolved value.
        return this.sectionStateVal != 0
                ? this.sectionStateVal
                : this.sectionState != null ? this.sectionState.getVal() : this.sectionStateVal;
    }

    /**
     * Read from the flat district_id key on its own; it is not compared with the nested district
     * object.
     */
    public long getDistrictId() {
        return this.districtId;
    }

    public SectionType getSectionType() {
        return this.sectionType;
    }

    public SectionState getSectionState() {
        return this.sectionState;
    }

    public District getDistrict() {
        return this.district;
    }

    public List<Metro> getMetros() {
        return this.metros;
    }

    public List<Collection> getCollections() {
        return this.collections;
    }

    public List<SectionMetro> getSectionMetros() {
        return this.sectionMetros;
    }

    public String getSpecification() {
        return this.specification;
    }
}
