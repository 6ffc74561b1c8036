package com.skobbler.ngx.positioner;

/**
 * Stand-in for the map SDK's positioner (the SDK is not served): it keeps the position last
 * reported, which the map centres on.
 */
public class SKPositionerManager {

    private static final SKPositionerManager INSTANCE = new SKPositionerManager();

    private SKPosition currentPosition;

    public static SKPositionerManager getInstance() {
        return INSTANCE;
    }

    public void reportNewGPSPosition(SKPosition position) {
        currentPosition = position;
    }

    public SKPosition getCurrentGPSPosition() {
        return currentPosition;
    }
}
