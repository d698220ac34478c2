/*
 * Static holder for Dart and Flutter build descriptors, read through getters and replaced through
 * setters, with no validation or synchronization.
 */
package com.alrivik.config;

public class FlutterInfo {
    /**
     * Each field starts as an empty string, so getters return "" rather than null until set;
     * passing null to a setter stores null.
     */
    private static String sDartSdk = "";
    private static String sFlutterCommit = "";
    private static String sFlutterCommitDate = "";
    private static String sFlutterEngine = "";
    private static String sFlutterVersion = "";

    public static String getDartSdk() {
        return sDartSdk;
    }

    public static String getFlutterCommit() {
        return sFlutterCommit;
    }

    public static String getFlutterCommitDate() {
        return sFlutterCommitDate;
    }

    public static String getFlutterEngine() {
        return sFlutterEngine;
    }

    public static String getFlutterVersion() {
        return sFlutterVersion;
    }

    /**
     * Setters assign and then return the new value, allowing assignment and use in one expression.
     */
    public static String setDartSdk(String dartsdk) {
        sDartSdk = dartsdk;
        return sDartSdk;
    }

    public static String setFlutterCommit(String flutterCommit) {
        sFlutterCommit = flutterCommit;
        return sFlutterCommit;
    }

    public static String setFlutterCommitDate(String flutterCommitDate) {
        sFlutterCommitDate = flutterCommitDate;
        return sFlutterCommitDate;
    }

    public static String setFlutterEngine(String flutterEngine) {
        sFlutterEngine = flutterEngine;
        return sFlutterEngine;
    }

    public static String setFlutterVersion(String flutterVersion) {
        sFlutterVersion = flutterVersion;
        return sFlutterVersion;
    }

}
