/*
 * One bundle entry of an upgrade request: its name, the version to report, and a check type that
 * the checker sets to 1 or 2.
 */
package com.uc.ucache.upgrade.sdk;

public class UpgradeBundle {
    private String name;
    private String version;
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
