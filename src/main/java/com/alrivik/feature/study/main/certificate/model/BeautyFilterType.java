/*
 * Names the beauty filter ids as string constants on an annotation; ORIGIN holds the same id that
 * BaseFilter.isOrigin checks for.
 */
package com.alrivik.feature.study.main.certificate.model;

public @interface BeautyFilterType {
    public static final String CONCEALER = "ertong";
    public static final String DULL = "gangmai";
    public static final String ELEGANT = "baibi";
    public static final String FAIR = "baixi";
    public static final String KOREAN = "korean";
    public static final String ORIGIN = "origin";
    public static final String REAL_SKIN = "realskin";
    public static final String ROSY = "hongrun";
}
