package com.skobbler.ngx.map;

/**
 * Stand-in for the map SDK's settings (the SDK is not served). The stand-in map never moves on
 * its own, so it acts as follower mode NONE whatever is set.
 */
public class SKMapSettings {

    public enum SKMapFollowerMode {
        NONE
    }

    public void setFollowerMode(SKMapFollowerMode followerMode) {
    }
}
