// Stand-in for the maker's user-plan SDK (not taken from any registry): one synced config entry, a plan id and the
// version of that plan.
package com.taobao.android.upp.syncconfig.config;

public class ConfigItem {
    public String planId;
    public String version;

    public String getPlanId() {
        return planId;
    }

    public String getVersion() {
        return version;
    }
}
