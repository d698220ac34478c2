package com.uc.sanixa.bandwidth;

/**
 * String values match the constant names, e.g. MIDDLE gives "MIDDLE".
 */
public enum DeviceLevel {
    /**high level type*/
    HIGH("HIGH"),
    /**middle level type*/
    MIDDLE("MIDDLE"),
    /**low level type*/
    LOW("LOW");

    private String mValue;

    DeviceLevel(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
