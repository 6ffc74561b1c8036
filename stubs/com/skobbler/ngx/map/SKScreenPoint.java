package com.skobbler.ngx.map;

/**
 * Stand-in for the map SDK's SKScreenPoint (the SDK is not served): it only appears in listener
 * signatures, which the app leaves empty.
 */
public class SKScreenPoint {
}
