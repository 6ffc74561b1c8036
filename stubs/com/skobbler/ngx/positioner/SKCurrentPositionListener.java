package com.skobbler.ngx.positioner;

/**
 * Stand-in for the map SDK's position listener (the SDK is not served).
 */
public interface SKCurrentPositionListener {

    void onCurrentPositionUpdate(SKPosition currentPosition);
}
