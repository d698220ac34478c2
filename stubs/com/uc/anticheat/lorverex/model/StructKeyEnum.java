// Stand-in for the maker's anti-cheat session SDK (not served by any registry): the keys of the sections of a report.
package com.uc.anticheat.lorverex.model;

public enum StructKeyEnum {
    USER_OPERATION("user_operation"), SENSOR("sensor"), EVENT("event"), ENVIRONMENT("environment");

    private final String mCode;

    StructKeyEnum(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
