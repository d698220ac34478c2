/*
 * Chooses an icon badge updater for the running device. A single shared instance returns a
 * HuaweiBadgeUpdater when Build.BRAND matches either of two brand names, ignoring case, and
 * returns null on every other device, so callers must check for null.
 */
package com.alrivik.push.badge;

import android.os.Build;

import device.oaid.StringUtils2;

import app.badge.BadgeUpdater;
import app.badge.HuaweiBadgeUpdater;

public class BadgeProvider {

    public static BadgeProvider getInstance() {
        return ProviderHolder.getInstance();
    }

    public BadgeUpdater createHandler() {
        String brand = Build.BRAND;
        boolean result = StringUtils2.equalsIgnoreCaseSafe("huawei", brand) || StringUtils2.equalsIgnoreCaseSafe("honor", brand);
        if (result) { //华为&荣耀角标较特殊
            return new HuaweiBadgeUpdater();
        }
        return null;
    }


    /**
     * Holder idiom: the instance is created once, when getInstance first touches this class.
     */
    static class ProviderHolder {
        private static final BadgeProvider instance = new BadgeProvider();

        static BadgeProvider getInstance() {
            return instance;
        }
    }
}
