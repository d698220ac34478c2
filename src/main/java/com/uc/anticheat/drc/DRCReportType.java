/*
 * Enumerates report categories, each with a name and a code that both start as the lowercase
 * constant name, and exposes them through ReportInfo. transform maps a name string back to a
 * constant.
 */
package com.uc.anticheat.drc;

import app.http3.ReportInfo;

public enum DRCReportType implements ReportInfo {

    LORVEREX("lorverex", "lorverex"),
    ACS("acs", "acs"),
    MODEL("model", "model"),
    UNKNOW("unknow", "unknow");

    private String mReportName;
    private String mReportCode;

    DRCReportType(String mReportName, String mReportCode) {
        this.mReportName = mReportName;
        this.mReportCode = mReportCode;
    }

    /**
     * Compares against each constant's current name, tolerates null, and falls back to UNKNOW for
     * null or unrecognised input.
     */
    public static DRCReportType transform(String typeStr) {
        if (LORVEREX.getReportName().equals(typeStr)) {
            return LORVEREX;
        }
        if (ACS.getReportName().equals(typeStr)) {
            return ACS;
        }
        if (MODEL.getReportName().equals(typeStr)) {
            return MODEL;
        }
        return UNKNOW;
    }

    @Override
    public String getReportCode() {
        return this.mReportCode;
    }

    @Override
    public String getReportName() {
        return this.mReportName;
    }

    /**
     * These setters mutate the shared enum constant, so a change affects every holder and what
     * transform matches.
     */
    public void setReportCode(String reportCode) {
        mReportCode = reportCode;
    }

    public void setReportName(String mReportName) {
        this.mReportName = mReportName;
    }

}
