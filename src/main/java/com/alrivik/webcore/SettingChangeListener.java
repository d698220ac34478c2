/*
 * Translates FoxyManager setting changes into engine settings. Each callback first rejects an
 * empty key, then maps a handful of known keys onto SettingProvider calls, often under a different
 * name, and ignores every other key. One boolean key toggles the offline-network service, and the
 * user-agent type goes to a service looked up through ServiceLocator.
 */
package com.alrivik.webcore;

import android.text.TextUtils;

import com.uc.nezha.base.settings.SettingProvider;
import com.alrivik.config.ReleaseConfig;
import adblock.FoxyManager;
import locator.ServiceLocator;
import offnet.OfflineNetService;
import service.ServiceRegistry;

class SettingChangeListener implements FoxyManager.SettingListener {

    public SettingChangeListener() {
    }

    @Override
    public void onStringChanged(String key, String value) {
        ReleaseConfig.isDevRelease();

        // A null value is dropped, but an empty string value still passes through for the two rule
        // keys.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        switch (key) {
            // Both rule keys are forwarded under their own names through SettingProvider.h.
            case "adblock_app_rule":
            case "adblock_rule":
                SettingProvider.h(key, value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBooleanChanged(String key, boolean value) {
        if (ReleaseConfig.isDevRelease()) {
            String.valueOf(value);
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        switch (key) {
            case "OFFNET_ON":
                // The service may not be registered, so the result is checked for null before it
                // is toggled.
                OfflineNetService dragonFlyProvider = ServiceRegistry.get(OfflineNetService.class);
                if (dragonFlyProvider != null) {
                    dragonFlyProvider.setEnabled(value);
                }
                break;
            case "EnableAdBlock":
                // From here on keys are renamed on the way: for example, IsNightMode becomes
                // isNightMode and TouchScrollMode becomes tap_scroll_page.
                SettingProvider.f("EnableAdBlock", value);
                break;
            case "IsNightMode":
                SettingProvider.f("isNightMode", value);
                break;
            case "TouchScrollMode":
                SettingProvider.f("tap_scroll_page", value);
                break;
            case "EnableSmartReader":
                SettingProvider.f("isSmartReadMode", value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onIntChanged(String key, int value) {
        if (ReleaseConfig.isDevRelease()) {
            String.valueOf(value);
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        switch (key) {
            case "UCCustomFontSize":
                // The font size is passed through unchanged under the name fontSize.
                SettingProvider.g("fontSize", value);
                break;
            case "PrereadOptions":
                // Any non-zero value enables preread: 0 disables it, while 2 or -1 enable it.
                SettingProvider.f("enablePreRead", value != 0);
                break;
            case "ImageQuality":
                // Only a quality value of 0 turns no-image mode on. Any other value, such as 1 or
                // -1, turns it off.
                if (value == 0) {
                    SettingProvider.f("isNoImageMode", true);
                } else {
                    SettingProvider.f("isNoImageMode", false);
                }
                break;
            case "UserAgentType":
                // The raw value reaches k on the c_2 service only when that service is registered.
                if (ServiceLocator.get(com.uc.nezha.feature.useragent.c_2.class) != null) {
                    ServiceLocator.get(com.uc.nezha.feature.useragent.c_2.class).k(value);
                }
                break;
            default:
                break;
        }
    }
}
