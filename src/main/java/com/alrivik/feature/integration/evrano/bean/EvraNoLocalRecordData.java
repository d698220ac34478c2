package com.alrivik.feature.integration.evrano.bean;

/**
 * The locally stored record of the last pre-words update; updateStr is sent once with the next
 * homepage request as its pre-words action.
 */
public class EvraNoLocalRecordData {
    private String updateStr;

    public String getUpdateStr() {
        return updateStr;
    }

    public void setUpdateStr(String updateStr) {
        this.updateStr = updateStr;
    }
}
