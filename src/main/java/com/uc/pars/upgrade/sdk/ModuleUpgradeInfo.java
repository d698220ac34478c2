package com.uc.pars.upgrade.sdk;

/**
 * One module the upgrade request asks about: its name, local version name and update type.
 */
public class ModuleUpgradeInfo {
    public String moduleName;
    public String versionName;
    public int upgradeType;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }
}
