/*
 * Builds the phone identity line in three fields (IMEI, IMSI, SIM serial), using ScreenMetrics
 * when a target is set and ScreenMetrics has a value. Otherwise each value comes from
 * TelephonyManager through a privacy wrapper, but only when READ_PHONE_STATE is granted. A lookup
 * that runs is cached in a field, with null stored as empty. A denied permission leaves the field
 * null, so the next call asks again.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.context2.AppContextHolder;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;
import com.uc.platform.privacy.api.asm.android_telephony_TelephonyManager;
import com.alrivik.base.system.ScreenMetrics;

import service.ServiceContext;

import app.context2.Logger2;
import app.sysinfo.PermissionChecker;

/**
 * Joins IMEI, IMSI and SIM serial number with the item separator.
 */
public class PhoneIdInfo extends TargetHolder {

    /**
     * Cached IMEI and IMSI: null means not looked up yet, empty means looked up with no result.
     */
    private String imei = null;
    private String imsi = null;

    /**
     * Cached SIM serial, with the same null and empty meaning as the fields above.
     */
    private String simSerial = null;

    public PhoneIdInfo(ServiceContext target) {
        super(target);
    }

    @Override
    public String toString() {
        StringBuilder resultBuffer = new StringBuilder();
        // IMEI
        if (getTarget() != null && ScreenMetrics.instance.getIMEI() != null) {
            resultBuffer.append(ScreenMetrics.instance.getIMEI()).append(Separator.ITEM.split());
        } else {
            // With no app context the cached IMEI is written as it is; if it was never read it is
            // null, and StringBuilder appends the text "null".
            if (AppContextHolder.get() == null) {
                resultBuffer.append(imei).append(Separator.ITEM.split());
            } else {
                String imeiValue = imei;
                if (imeiValue == null) {
                    if (!PermissionChecker.hasPermission(AppContextHolder.get(),
                            "android.permission.READ_PHONE_STATE")) {
                        // not cached, so the permission is checked again next time
                        imeiValue = "";
                    } else {
                        try {
                            TelephonyManager tm = (TelephonyManager) (AppContextHolder.get()
                                    .getSystemService(Context.TELEPHONY_SERVICE));
                            // The finally block below stores empty for a null or failed lookup, so
                            // later calls make no further lookup.
                            imei = android_telephony_TelephonyManager.getDeviceId(tm);
                        } catch (Throwable e) {
                            Logger2.log("[Monitor-ISP] get imei error");
                        } finally {
                            if (imei == null) {
                                imei = "";
                            }
                        }
                        imeiValue = imei;
                    }
                }
                resultBuffer.append(imeiValue).append(Separator.ITEM.split());
            }
        }

        // IMSI
        if (getTarget() != null && ScreenMetrics.instance.getImsi() != null) {
            resultBuffer.append(ScreenMetrics.instance.getImsi()).append(Separator.ITEM.split());
        } else {
            if (AppContextHolder.get() == null) {
                // As with IMEI, an IMSI that was never read is appended as the text "null".
                resultBuffer.append(imsi).append(Separator.ITEM.split());
            } else {
                // Mirrors the IMEI branch, but checks that the TelephonyManager is not null before
                // the lookup.
                String imsiValue = imsi;
                if (imsiValue == null) {
                    if (!PermissionChecker.hasPermission(AppContextHolder.get(),
                            "android.permission.READ_PHONE_STATE")) {
                        // not cached, so the permission is checked again next time
                        imsiValue = "";
                    } else {
                        try {
                            TelephonyManager tm = (TelephonyManager) AppContextHolder.get()
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            if (tm != null) {
                                imsi= android_telephony_TelephonyManager.getSubscriberId(tm);
                            }
                        } catch (Throwable e) {
                            Logger2.log("[Monitor-ISP] get imsi error");
                        } finally {
                            if (imsi == null) {
                                imsi = "";
                            }
                        }
                        imsiValue = imsi;
                    }
                }
                resultBuffer.append(imsiValue).append(Separator.ITEM.split());
            }
        }

        // SIM serial number
        if (getTarget() != null && ScreenMetrics.instance.getSmsNo() != null) {
            // The SIM serial is the last field, so no separator follows it.
            resultBuffer.append(ScreenMetrics.instance.getSmsNo());
        } else if (simSerial != null) {
            resultBuffer.append(simSerial);
        } else {
            // Without the permission nothing is appended for this field and nothing is cached.
            if (PermissionChecker.hasPermission(AppContextHolder.get(),
                    "android.permission.READ_PHONE_STATE")) {
                TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.get()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    simSerial = android_telephony_TelephonyManager.getSimSerialNumber(telephonyManager);
                } catch (Exception e) {
                    Logger2.log("[Monitor-ISP] get simNo error");
                } finally {
                    if (simSerial == null) {
                        simSerial = "";
                    }
                }
                resultBuffer.append(simSerial);
            }
        }

        // Example with no target and the permission denied: IMEI and IMSI each add an empty value
        // plus a separator and the serial adds nothing, so the result is just two separators.
        return resultBuffer.toString();
    }
}
