/*
 * Image classification outcomes, each with a lowercase name that getName returns and the Flutter
 * handler sends back.
 */
package com.alrivik.feature.study.main.detector.image;

public enum Classify {
    FACE("face"),
    TEXT("text"),
    FORM("form"),
    UNKNOWN("unknown");

    private final String mName;

    Classify(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
