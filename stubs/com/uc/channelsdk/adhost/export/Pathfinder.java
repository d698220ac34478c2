// Stand-in for the maker's channel SDK (not served by any registry): the ad host's entry; holds the hook the app gives for ads whose target app is not installed.
package com.uc.channelsdk.adhost.export;

public class Pathfinder {
    /** Asked what to do when no installed package can open the ad; true when the app handled it. */
    public interface InstallProcessor {
        boolean onSuitablePackageNotFound(AdvertInfo info);
    }
}
