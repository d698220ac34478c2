/*
 * Boolean developer switch kept in SettingFlags under dev_dump_license_scan_bitmap. It reads false
 * until it is set, and the setter casts its argument to Boolean.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;
import devsetting.BooleanSetting;

/**
 * 证件扫描。dump bitmap
 */
class DumpLicenseBitmapSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SettingFlags.getBoolean("dev_dump_license_scan_bitmap", false);
    }

    @Override
    public void setValue(Object t) {
        SettingFlags.putBoolean("dev_dump_license_scan_bitmap", (Boolean) t);
    }
}
