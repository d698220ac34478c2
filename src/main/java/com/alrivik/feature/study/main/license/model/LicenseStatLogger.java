/*
 * Sends scan-license stat events through StatAgent. buildStatParams makes the shared map of event
 * category, card type and cost time, and each logger adds its own field before sending.
 * LicenseRecognitionTask also calls buildStatParams directly for its retake events.
 */
package com.alrivik.feature.study.main.license.model;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.license.LicenseType;

import java.util.HashMap;
import java.util.Map;

public class LicenseStatLogger {
    /**
     * A null cardType or a blank name is logged as "unknown"; costTime is the elapsed time in
     * milliseconds, stored as text.
     */
    public static Map<String, String> buildStatParams(LicenseType cardType, long costTime) {
        HashMap<String, String> hashMap = new HashMap();
        // Every event built here is tagged with the "visual" category.
        hashMap.put("ev_ct", "visual");
        hashMap.put("card_type", (null != cardType && !StringUtils2.isBlank(cardType.getName())) ? cardType.getName() : "unknown");
        hashMap.put("cost_tm", String.valueOf(costTime));
        return hashMap;
    }

    /**
     * filePath is stored under file_success_path; LicenseRecognitionTask passes "default".
     */
    public static void logRecognizeSuccess(LicenseType licenseType, long costTime, String filePath) {
        Map<String, String> paramsMap = buildStatParams(licenseType, costTime);
        paramsMap.put("file_success_path", filePath);
        StatAgent.onEvent(StatEvent.build("quark_scan_king", "newlicence_success", SpmUtils.joinWithDots("visual", "scan_king", "newlicence", "success"), "visual"), paramsMap);
    }

    /**
     * errorMessage is stored under error_msg. Callers pass the response text, an exception string
     * or a fixed reason such as "pre process null".
     */
    public static void logRecognizeFail(LicenseType licenseType, long costTime, String errorMessage) {
        Map<String, String> paramsMap = buildStatParams(licenseType, costTime);
        paramsMap.put("error_msg", errorMessage);
        StatAgent.onEvent(StatEvent.build("quark_scan_king", "newlicence_fail", SpmUtils.joinWithDots("quark_scan_king", "scan_king", "newlicence", "fail"), "visual"), paramsMap);
    }
}
