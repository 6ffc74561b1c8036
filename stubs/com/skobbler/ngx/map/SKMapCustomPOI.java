package com.skobbler.ngx.map;

import com.skobbler.ngx.SKCategories;
import com.skobbler.ngx.SKCoordinate;

/**
 * Stand-in for the map SDK's custom POI (the SDK is not served): a marker with an id and a
 * position. The stand-in draws no markers, so their type and category change nothing.
 */
public class SKMapCustomPOI {

    public enum SKPoiType {
        SK_POI_TYPE_CATEGORY_SEARCH
    }

    private int uniqueID;
    private SKCoordinate location;

    public int getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setPoiType(SKPoiType poiType) {
    }

    public void setCategory(SKCategories.SKPOICategory category) {
    }

    public SKCoordinate getLocation() {
        return location;
    }

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }
}
