// Stand-in for the maker's channel SDK (not served by any registry): an ad that was clicked: its links, ids and target app.
package com.uc.channelsdk.adhost.export;

public class AdvertInfo {
    public String UCLink;
    public String marketLink;
    public String oldLink;
    public String adBid;
    public String adCh;
    public String adPosId;
    public String targetAppId;
    public String cid;
    public String targetPkgName;
    public String downloadUrl;
    /** Whether the ad may at least open the target app's launch page. */
    public boolean isAtLeastStartLaunchPage;

    public AdvertInfo() {
    }

    public String getTargetPkgName() {
        return targetPkgName;
    }
}
