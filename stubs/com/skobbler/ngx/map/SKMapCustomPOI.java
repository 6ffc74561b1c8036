package com.skobbler.ngx.map;

import com.skobbler.ngx.SKCategories;
import com.skobbler.ngx.SKCoordinate;

/**
 * Stand-in for the map SDK's custom POI (the SDK is not served): a marker with an id, a category
 * and a position.
 */
public class SKMapCustomPOI {

    public enum SKPoiType {
        SK_POI_TYPE_CATEGORY_SEARCH
    }

    private int uniqueID;
    private SKPoiType poiType;
    private SKCategories.SKPOICategory category;
    private SKCoordinate location;

    public int getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setPoiType(SKPoiType poiType) {
        this.poiType = poiType;
    }

    public void setCategory(SKCategories.SKPOICategory category) {
        this.category = category;
    }

    public SKCoordinate getLocation() {
        return location;
    }

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }
}
