package com.uc.sdk_glue.auth;

import com.uc.sdk_glue.extension.CoreVersionImpl;
import com.uc.webview.base.EnvInfo;

/**
 * 保证运行的U4 core版本正常
 */
public final class CoreVersionCheck {
    public final String interfaceName;
    public final String ownerName;
    public final String coreVersion;
    public final String minVersion;

    /**
     * Reads the running core's version and its minimum supported version once, here; isSupported
     * later compares only these captured values.
     */
    public CoreVersionCheck(String interfaceName, String ownerName) {
        String coreVersion = CoreVersionImpl.instance().version();
        String minVersion = CoreVersionImpl.instance().minSupportVersion();

        this.interfaceName = interfaceName;
        this.ownerName = ownerName;

        this.coreVersion = coreVersion;
        this.minVersion = minVersion;
    }

    /**
     * The decision is made by EnvInfo, logged under AuthLog's base tag.
     */
    public final boolean isSupported() {
        return EnvInfo.isSupportedCoreVersion(AuthLog.tag, this.interfaceName, this.ownerName, this.coreVersion, this.minVersion);
    }

}
