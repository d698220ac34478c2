/*
 * Idle-time startup task that, outside restricted privacy mode, gathers location-related values
 * and sends them as one named stat event. It checks whether every location permission is granted
 * and reads several stored settings, decrypting the encrypted ones. It then reports the permission
 * state together with the gi, cp and lo values, using an empty string for any value that was not
 * stored.
 */
package com.alrivik.startup.task;

import android.content.Context;
import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequest2;

import app.context2.AppContextHolder;

import privacy.PrivacyUtil;

import java.util.HashMap;

import settings.SettingsManager;

import app.stat4.StatDelegate;

import app.util5.StringUtils2;

public class InitLocationStatTask extends IdleTask {

    public InitLocationStatTask(int id) {
        super(id, "LocationStat");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        if (!PrivacyUtil.isRestrictedMode()) {
            Context ac = AppContextHolder.getContext();
            // b is true only when every permission in the LOCATION group is granted, and it is
            // sent as the string "true" or "false".
            boolean b = PermissionRequest2.allGranted(ac, PermissionGroups.LOCATION);
            String gi = SettingsManager.getInstance().getString("UBIMiGi", "");
            // An empty stored value is never passed to decrypt; gi simply becomes "".
            if (!StringUtils2.isEmpty(gi)) {
                gi = EncryptHelper.decrypt(gi, EncryptMethod.M9);
            } else {
                gi = "";
            }
            String aePc = SettingsManager.getInstance().getString("UBIMiAePc", "");
            if (!StringUtils2.isEmpty(aePc)) {
                aePc = EncryptHelper.decrypt(aePc, EncryptMethod.SECURE_AES128);
            } else {
                aePc = "";
            }

            // cp is sent exactly as stored, without decryption, and defaults to an empty string.
            String cp = SettingsManager.getInstance().getString("UBICpParam", "");
            String lo = SettingsManager.getInstance().getString("UBILoParam", "");
            // lo is decrypted with SECURE_AES128 rather than the M9 method used for gi, so each
            // value must be read with its own method.
            if (!StringUtils2.isEmpty(lo)) {
                lo = EncryptHelper.decrypt(lo, EncryptMethod.SECURE_AES128);
            } else {
                lo = "";
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("hasPermission", String.valueOf(b));
            map.put("gi", gi);
            map.put("cp", cp);
            map.put("lo", lo);

            // All four keys are put into the map on every report, so the event keeps the same
            // shape whether or not values were stored.
            StatDelegate.trackNamed("stat_location_params", map);
        }
        return null;
    }
}
