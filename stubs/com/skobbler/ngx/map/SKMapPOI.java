package com.skobbler.ngx.map;

/**
 * Stand-in for the map SDK's SKMapPOI (the SDK is not served): it only appears in listener
 * signatures, and the stand-in map never reports one.
 */
public class SKMapPOI {
}
