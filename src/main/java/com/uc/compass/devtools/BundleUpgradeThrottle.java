/*
 * Throttle that disables bundle updates whenever the persisted bundle upgrade switch is off,
 * reading it fresh on each query.
 */
package com.uc.compass.devtools;

import com.uc.compass.export.module.IResourceService;

public final class BundleUpgradeThrottle implements IResourceService.IUpgradeThrottle {
    @Override // com.uc.compass.export.module.IResourceService.IUpgradeThrottle
    public final boolean shouldDisableUpdate() {
        return !Devtools.getBundleUpgradeSwitch();
    }
}
