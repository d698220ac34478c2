package com.alrivik.business.us.cd;

/**
 * Told when a server-delivered (CD) parameter it registered for changes.
 */
public interface ICDParamChangeListener {

    enum ParamChangeType {
        ADDED, CHANGED, REMOVED
    }

    void onUcParamChange(ParamChangeType type, String key, String value);
}
