/*
 * Bar types with two constants, each carrying a lowercase string in desc.
 */
package com.alrivik.feature.airship;

public enum AirshipBarType {

    NONE("none"),
    NORMAL("normal");

    public final String desc;

    AirshipBarType(String desc) {
        this.desc = desc;
    }
}
