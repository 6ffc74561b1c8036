/*
 * Categories a Location can fall into, as returned by getType.
 */
package nl.cylero.model;

public enum LocationType {
    BEACH,
    CAMPSITE,
    ACCOMODATION,
    WELLNESS,
    POOL,
    MEMBERDISCOUNT
}
