/*
 * Holds the beauty effect type codes 1 to 4 as int constants on an annotation kept only in source,
 * so the compiler drops the annotation itself.
 */
package com.alrivik.feature.study.main.certificate.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.SOURCE)
public @interface BeautyEffectType {
    public static final int MIX = 4;
    public static final int SMOOTH = 3;
    public static final int THIN = 2;
    public static final int WHITE = 1;
}
