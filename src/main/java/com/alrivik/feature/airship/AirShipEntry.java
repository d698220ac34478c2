/*
 * Names airship entry points and the string each reports as its entry value.
 */
package com.alrivik.feature.airship;

public enum AirShipEntry {
    PUSH("push"),
    NU("nu"),
    ;

    String value;

    AirShipEntry(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

}
