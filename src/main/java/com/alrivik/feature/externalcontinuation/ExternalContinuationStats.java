/*
 * Sends analytics for the external-file page. Button show and click events go through prebuilt
 * StatEvent constants, while alias and open-status reports build custom events with id 19999.
 * Every per-file report starts from buildStatParams, so file name, login state and type are
 * attached the same way. Each report then adds its own keys, such as title, status or cost_time.
 */
package com.alrivik.feature.externalcontinuation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * 上报类
 */
public class ExternalContinuationStats {

    /**
     * All six events share the same page name, SPM and category; only the event name tells them
     * apart.
     */
    private static final StatEvent openBtnShowEvent = StatEvent.create("page_file_midpage", "open_btn_show",
            SpmUtils.withPrefixAndTwoParts("midpage", "content", "btn"), "file_middle");
    private static final StatEvent openBtnClickEvent = StatEvent.create("page_file_midpage", "open_btn_click",
            SpmUtils.withPrefixAndTwoParts("midpage", "content", "btn"), "file_middle");

    private static final StatEvent putBtnShowEvent = StatEvent.create("page_file_midpage", "put_btn_show",
            SpmUtils.withPrefixAndTwoParts("midpage", "content", "btn"), "file_middle");
    private static final StatEvent putBtnClickEvent = StatEvent.create("page_file_midpage", "put_btn_click",
            SpmUtils.withPrefixAndTwoParts("midpage", "content", "btn"), "file_middle");

    private static final StatEvent transferBtnClickEvent = StatEvent.create("page_file_midpage", "transfer_btn_click",
            SpmUtils.withPrefixAndTwoParts("midpage", "content", "btn"), "file_middle");
    private static final StatEvent returnBtnClickEvent = StatEvent.create("page_file_midpage", "return_btn_click",
            SpmUtils.withPrefixAndTwoParts("midpage", "content", "btn"), "file_middle");

    public static final int DEFAULT_FLAG = 0;

    /**
     * Picks the file name with the APK label first: an APK whose apkInfo is set reports its label,
     * otherwise a non-empty fileName is used, and if neither holds no file_name key is added.
     * Example: a TEXT file named a.txt with no login gives file_name=a.txt, login_status=0,
     * type=text.
     */
    public static HashMap<String, String> buildStatParams(@NonNull ExternalContinuationParams params) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (params.getFileType() == ExternalContinuationParams.ExternalFileType.APK && params.getApkInfo() != null) {
            hashMap.put("file_name", params.getApkInfo().label);
        } else if (!TextUtils.isEmpty(params.getFileName())) {
            hashMap.put("file_name", params.getFileName());
        }
        // Login state is read at report time, so the same params can report 0 and later 1.
        hashMap.put("login_status", AccountManager.getInstance().isLogin() ? "1" : "0");
        // A null type is sent as an empty string rather than omitted.
        hashMap.put("type", params.getFileType() == null ? "" : params.getFileType().getDesc());
        return hashMap;
    }

    /**
     * Not tied to any file params: only the category, the alias and the is_content flag (1 or 0)
     * are sent.
     */
    public static void reportAlias(String alias, boolean isContent) {
        HashMap<String, String> stats = new HashMap<>();
        stats.put("ev_ct", "file_middle");
        stats.put("alias", alias);
        stats.put("is_content", isContent ? "1" : "0");
        StatAgent.trackCustom(19999,
                StatEvent.createCustom("", "external_file_handle_alias",
                        SpmUtils.withPrefixAndTwoParts("midpage", "0", "0")), stats);
    }

    public static void reportOpenBtnClick(@NonNull ExternalContinuationParams params, String title) {
        HashMap<String, String> hashMap = buildStatParams(params);
        hashMap.put("title", title);
        StatAgent.trackClick(openBtnClickEvent, hashMap);
    }

    public static void reportOpenBtnShow(@NonNull ExternalContinuationParams params, String title) {
        HashMap<String, String> hashMap = buildStatParams(params);
        hashMap.put("title", title);
        StatAgent.trackExposure(openBtnShowEvent, hashMap);
    }

    /**
     * cost_time is the caller-measured elapsed time in milliseconds, written as a decimal string;
     * status and reason are sent as given, and callers pass an empty reason when there is none.
     */
    public static void reportOpenStatus(String status, @NonNull ExternalContinuationParams params, long costTime, final String reason) {
        HashMap<String, String> stats = buildStatParams(params);
        stats.put("ev_ct", "file_middle");
        stats.put("status", status);
        stats.put("cost_time", String.valueOf(costTime));
        stats.put("reason", reason);
        StatAgent.trackCustom(19999,
                StatEvent.createCustom("", "external_file_open_status",
                        SpmUtils.withPrefixAndTwoParts("midpage", "0", "0")), stats);
    }

    public static void reportPutBtnClick(@NonNull ExternalContinuationParams params, String title) {
        HashMap<String, String> hashMap = buildStatParams(params);
        hashMap.put("title", title);
        StatAgent.trackClick(putBtnClickEvent, hashMap);
    }

    public static void reportPutBtnShow(@NonNull ExternalContinuationParams params, String title) {
        HashMap<String, String> hashMap = buildStatParams(params);
        hashMap.put("title", title);
        StatAgent.trackExposure(putBtnShowEvent, hashMap);
    }

    /**
     * The return button reports no title, unlike the other button events.
     */
    public static void reportReturnBtnClick(@NonNull ExternalContinuationParams params) {
        HashMap<String, String> hashMap = buildStatParams(params);
        StatAgent.trackClick(returnBtnClickEvent, hashMap);
    }

    public static void reportTransferBtnClick(@NonNull ExternalContinuationParams params, String title) {
        HashMap<String, String> hashMap = buildStatParams(params);
        hashMap.put("title", title);
        StatAgent.trackClick(transferBtnClickEvent, hashMap);
    }
}
