/*
 * Package info labelled by a code: 4 is "rollback", 1 to 3 "upgrade", others their decimal text,
 * so 7 gives "7".
 */
package com.uc.compass.devtools;

import com.uc.compass.cache.CompassPackageInfo;

public class UpgradeInfo extends CompassPackageInfo {
    public boolean preDownload;
    public String type;

    public UpgradeInfo(CompassPackageInfo compassPackageInfo, int i) {
        super(compassPackageInfo);
        this.type = i == 4 ? "rollback" : (i < 1 || i > 3) ? String.valueOf(i) : "upgrade";
    }
}
