/*
 * Builds analytics events for runtime permission prompts. Each public report method matches the
 * requested permission names against the PermissionGroups arrays, puts the parameters in a string
 * map, and sends it through StatAgent.trackEvent. The SPM path is the current page name plus a
 * window segment and a button segment. currentPageName reads UTPageChangeManager at every call, so
 * each event carries whatever page is current when it is reported. agreeSource is shared static
 * state: setAgreeSource writes it, and reportDisplay, reportClick and PermissionStatHelper$1 read
 * it. All matching is exact string equality through StringUtils2.isEqual.
 */
package com.alrivik.services.permission;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.newfeature.UTPageChangeManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatParamsBuilder;
import app.util5.StringUtils2;

public class AccessibleManager {
    /**
     * Starts at 1 until setAgreeSource changes it. Reports write it into agree_srce as a decimal
     * string.
     */
    private static int agreeSource = 1;

    /**
     * Fixed SPM path for the notice window's first button, built once when the class loads. The
     * BTN1 pair below differs only in its last segment.
     */
    private static final String SPM_ID_BTN0 = SpmUtils.withPrefixAndTwoParts("permission_notice"
                    , "permission_notice_window", "button0");
    /**
     * This parameter builder sets only the permission_ask event category.
     */
    private static final StatParamsBuilder SPM_PARAM_BTN0 = new StatParamsBuilder()
            .withEventCategory("permission_ask");

    private static final String SPM_ID_BTN1 = SpmUtils.withPrefixAndTwoParts("permission_notice"
            , "permission_notice_window", "button1");
    private static final StatParamsBuilder SPM_PARAM_BTN1 = new StatParamsBuilder()
            .withEventCategory("permission_ask");

    /**
     * Package-private so that PermissionStatHelper$1 can read agreeSource when its run method
     * executes. That can be later than when reportClick built the task.
     */
    static int getAgreeSource() {
        return agreeSource;
    }

    /**
     * Package-private bridge to currentPageName for PermissionStatHelper$1. The result is never
     * null.
     */
    static String getPageName() {
        return currentPageName();
    }

    /**
     * Returns the second SPM segment of the current page name, or an empty string when the page
     * name is empty or getSecondSegment yields null. Callers can therefore pass it straight into
     * withPrefixAndTwoParts.
     */
    private static String currentPageName() {
        UTPageChangeManager utPageChangeManager = UTPageChangeManager.getInstance();
        String pageName = utPageChangeManager.getCurrentPageName();
        String currentPageName = null;
        if (!TextUtils.isEmpty(pageName)) {
            currentPageName = SpmUtils.getSecondSegment(pageName);
        }

        // Covers both cases: an empty page name, and a null segment from getSecondSegment.
        if (currentPageName == null) {
            currentPageName = "";
        }

        return currentPageName;
    }

    /**
     * Returns the position in permissions of the first entry that equals any target, scanning
     * permissions in order and targets inside that loop. For example, permissions {A, B, C} with
     * targets {C, B} gives 1, because B is reached before C. Null or empty arrays, or no match,
     * give -1, which isGrantedAt treats as not granted.
     */
    private static int indexOfMatch(String[] permissions, String[] targets) {
        int index = -1;
        if (permissions != null && permissions.length > 0 && targets != null && targets.length > 0) {
            // The for-each loop has no index, so searchIndex counts outer positions. It advances
            // only after a full pass over targets finds nothing.
            int searchIndex = 0;
            outer_for:
            for (String permission : permissions) {
                for (String current : targets) {
                    if (StringUtils2.isEqual(permission, current)) {
                        index = searchIndex;
                        // The labeled break leaves both loops, so the first matching permission
                        // wins and not the last.
                        break outer_for;
                    }
                }
                searchIndex++;
            }
        }
        return index;
    }

    // 权限类型
    public static String permissionType(String[] permissions) {
        // The first matching group decides, in the order camera, storage, mic, GPS, device. A
        // request holding both a camera and a storage permission is classed as camera. Null or
        // empty input falls through to other.
        String permissionType = "";
        if (containsAny(permissions, PermissionGroups.CAMERA)) {
            permissionType = "camera";
        } else if (containsAny(permissions, PermissionGroups.STORAGE)) {
            permissionType = "storage";
        } else if (containsAny(permissions, PermissionGroups.MIC)) {
            permissionType = "";
        } else if (containsAny(permissions, PermissionGroups.GPS)) {
            permissionType = "gps";
        } else if (containsAny(permissions, PermissionGroups.DEVICE)) {
            permissionType = "device";
        } else {
            permissionType = "other";
        }
        return permissionType;
    }

    /**
     * True only when index lies within grants and that slot holds PERMISSION_GRANTED. A -1 from
     * indexOfMatch, a null array, or a grants array shorter than the index all give false.
     */
    private static boolean isGrantedAt(int[] grants, int index) {
        return index >= 0
                && grants != null
                && index < grants.length
                && grants[index] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same nested comparison as indexOfMatch, but it stops at the first hit and returns a boolean.
     * Null or empty on either side gives false.
     */
    private static boolean containsAny(String[] permissions, String[] targets) {
        if (permissions != null && permissions.length > 0 && targets != null && targets.length > 0) {
            for (String permission : permissions) {
                for (String target : targets) {
                    if (StringUtils2.isEqual(permission, target)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // pm_type,enrty
    public static void reportDenied(String pmType, String entry) {
        // 逻辑打点
        String pageName = currentPageName();
        // Sends the display event for the denied-permission window. A null or empty entry becomes
        // an empty string, while pmType is stored as given, so a null pmType goes into the map as
        // a null value.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源
        args.put("pm_type", pmType); //权限类型
        args.put("", "permission_ask");
        // An empty last segment makes the SPM path point at the window itself rather than at a
        // button.
        String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "permission_denied_window", "");
        StatAgent.trackEvent(null, 19999, "permission_denied_display", null, null, spmab, args);
    }

    /**
     * granted picks both the button0 path and the button0_click event name, otherwise button1.
     * denied_state repeats the same flag as 1 or 0, and cancelType and pmType pass through
     * unchanged.
     */
    public static void reportDeniedButton(boolean granted, String pmType, String entry, String cancelType) {
        String pageName = currentPageName();
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源
        args.put("denied_state", granted ? "1" : "0");
        args.put("cancel_type", cancelType);
        args.put("pm_type", pmType); //权限类型
        args.put("", "permission_ask");
        if (granted) {
            String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "permission_denied_window", "button0");
            StatAgent.trackEvent(null, 19999, "button0_click", null, null, spmab, args);
        } else {
            String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "permission_denied_window", "button1");
            StatAgent.trackEvent(null, 19999, "button1_click", null, null, spmab, args);
        }
    }

    // 显示权限弹窗
    public static void reportDisplay(String[] permissions, boolean visible, String entry) {
        // Each group is checked on its own, so one request mixing storage and GPS names sends two
        // display events, one per window. Null or empty permissions send nothing.
        if (permissions != null && permissions.length > 0) {
            // 统一判断上报
            if (containsAny(permissions, PermissionGroups.STORAGE)) {
                // Only the storage and device events carry agree_srce. Of the display events, only
                // storage is gated on StatAgent2.isEnabled; device, GPS, mic and camera are sent
                // regardless.
                if (StatAgent2.isEnabled()) {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("agree_srce", "" + agreeSource);
                    args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源
                    args.put("dialog_visible", visible ? "1" : "0");
                    args.put("", "permission_ask");
                    String pageName = currentPageName();
                    String f = "storage_permission_window_display";
                    // The empty button segment marks a display event for the same window name that
                    // reportClick later tags with button0 or button1.
                    String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "storage_permission_window", "");
                    StatAgent.trackEvent(null, 19999, f, null, null, spmab, args);
                }
            }

            // This device display event is sent even when StatAgent2 is disabled, unlike the
            // device branch of reportClick.
            if (containsAny(permissions, PermissionGroups.DEVICE)) {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("agree_srce", "" + agreeSource); // 来自哪里
                args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源
                args.put("dialog_visible", visible ? "1" : "0");
                args.put("", "permission_ask");
                String pageName = currentPageName();
                String f = "device_info_window_display";
                String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "device_info_window", "");
                StatAgent.trackEvent(null, 19999, f, null, null, spmab, args);
            }

            // The GPS, mic and camera events omit agree_srce and include only the shared keys,
            // dialog_visible and entry.
            if (containsAny(permissions, PermissionGroups.GPS)) {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("", "permission_ask");
                args.put("dialog_visible", visible ? "1" : "0");
                args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源
                String pageName = currentPageName();
                String f = "gps_info_window_display";
                String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "gps_info_window", "");
                StatAgent.trackEvent(null, 19999, f, null, null, spmab, args);
            }

            if (containsAny(permissions, PermissionGroups.MIC)) {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("", "permission_ask");
                args.put("dialog_visible", visible ? "1" : "0");
                args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源
                String pageName = currentPageName();
                String f = "mic_permission_window_display";
                String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "mic_permission_window", "");
                StatAgent.trackEvent(null, 19999, f, null, null, spmab, args);
            }

            if (containsAny(permissions, PermissionGroups.CAMERA)) {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("", "permission_ask");
                args.put("dialog_visible", visible ? "" : "0");
                args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源
                String pageName = currentPageName();
                String f = "camera_permission_window_display";
                String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "camera_permission_window", "");
                StatAgent.trackEvent(null, 19999, f, null, null, spmab, args);
            }
        }
    }

    // 权限弹窗点击允许或者禁止
    public static void reportClick(String[] permissions, int[] grantResults, boolean visible, String entry) {
        // Mirrors reportDisplay group by group, but reports which button was pressed. For each
        // matching group, the first name of that group in the request is looked up at the same
        // position in grantResults. For example, permissions {A, B} with grantResults {DENIED,
        // GRANTED}, where only B is a GPS name, gives index 1 and a button0_click on
        // gps_info_window.
        if (permissions != null && permissions.length > 0) {
            // 统一判断上报
            if (containsAny(permissions, PermissionGroups.STORAGE)) {
                // Only the first storage name is located. If the request holds two storage names
                // and only the second is granted, the event reports button1.
                int index = indexOfMatch(permissions, PermissionGroups.STORAGE);
                boolean grantedStorage = isGrantedAt(grantResults, index);
                // PermissionStatHelper$1 builds the storage event. It reads agreeSource and the
                // page name when it runs, not at this point.
                PermissionStatHelper$1 task = new PermissionStatHelper$1(entry, visible, grantedStorage);
                // A grant is reported inline. A denial is handed to ThreadManager.post with id 2,
                // so its page name and agreeSource are whatever is current when the task executes.
                if (grantedStorage) {
                    task.run();
                } else {
                    ThreadManager.post(2, task);
                }
            }

            if (containsAny(permissions, PermissionGroups.DEVICE)) {
                int index = indexOfMatch(permissions, PermissionGroups.DEVICE);
                boolean grantedIdentify = isGrantedAt(grantResults, index);
                // Device click events are gated on StatAgent2.isEnabled, as the storage task is.
                if (StatAgent2.isEnabled()) {
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("agree_srce", "" + agreeSource); // 来自哪里
                    args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源
                    args.put("dialog_visible", visible ? "1" : "0");
                    args.put("", "permission_ask");

                    String pageName = currentPageName();
                    if (grantedIdentify) {
                        String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "device_info_window", "button0");
                        StatAgent.trackEvent(null, 19999, "button0_click", null, null,
                                spmab, args);
                    } else {
                        String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "device_info_window", "button1");
                        StatAgent.trackEvent(null, 19999, "button1_click", null, null,
                                spmab, args);
                    }
                }
            }

            // GPS, mic and camera click events skip the StatAgent2 check and carry no agree_srce.
            if (containsAny(permissions, PermissionGroups.GPS)) {
                int index = indexOfMatch(permissions, PermissionGroups.GPS);
                boolean grantedGps = isGrantedAt(grantResults, index);
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("", "permission_ask");
                args.put("dialog_visible", visible ? "1" : "0");
                args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源

                String pageName = currentPageName();
                if (grantedGps) {
                    String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "gps_info_window", "button0");
                    StatAgent.trackEvent(null, 19999, "button0_click", null, null,
                            spmab, args);
                } else {
                    String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "gps_info_window", "button1");
                    StatAgent.trackEvent(null, 19999, "button1_click", null, null,
                            spmab, args);
                }
            }

            if (containsAny(permissions, PermissionGroups.MIC)) {
                int index = indexOfMatch(permissions, PermissionGroups.MIC);
                boolean grantedMic = isGrantedAt(grantResults, index);
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("", "permission_ask");
                args.put("dialog_visible", visible ? "1" : "0");
                args.put("entry", TextUtils.isEmpty(entry) ? "" : entry); //来源

                String pageName = currentPageName();
                if (grantedMic) {
                    String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "mic_permission_window", "button0");
                    StatAgent.trackEvent(null, 19999, "button0_click", null, null,
                            spmab, args);
                } else {
                    String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "mic_permission_window", "button1");
                    StatAgent.trackEvent(null, 19999, "button1_click", null, null,
                            spmab, args);
                }
            }

            if (containsAny(permissions, PermissionGroups.CAMERA)) {
                int index = indexOfMatch(permissions, PermissionGroups.CAMERA);
                boolean grantedCamera = isGrantedAt(grantResults, index);
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("", "permission_ask");
                args.put("dialog_visible", !visible ? "0" : "");
                args.put("entry", !TextUtils.isEmpty(entry) ? entry : ""); //来源

                String pageName = currentPageName();
                if (grantedCamera) {
                    String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "camera_permission_window", "button0");
                    StatAgent.trackEvent(null, 19999, "button0_click", null, null,
                            spmab, args);
                } else {
                    String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "camera_permission_window", "button1");
                    StatAgent.trackEvent(null, 19999, "button1_click", null, null,
                            spmab, args);
                }
            }
        }
    }

    /**
     * Changes the value read by every later display and click report, including storage click
     * tasks that are already posted but have not yet run.
     */
    public static void setAgreeSource(int i) {
        agreeSource = i;
    }

    /**
     * Public mutable static string that starts as allfile; any caller may reassign it.
     */
    public static String fileType = "allfile";
}
