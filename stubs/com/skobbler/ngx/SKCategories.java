package com.skobbler.ngx;

/**
 * Stand-in for the map SDK's POI categories (the SDK is not served): the categories the app
 * gives its POIs.
 */
public class SKCategories {

    public enum SKPOICategory {
        SKPOI_CATEGORY_TANNING,
        SKPOI_CATEGORY_CAMPING,
        SKPOI_CATEGORY_SAUNA,
        SKPOI_CATEGORY_SWIMMING_POOL,
        SKPOI_CATEGORY_HOTEL
    }
}
