/*
 * Lists the string constants used as FilterEffect type ids, compared by exact text. SOURCE
 * retention means the annotation itself is dropped after compiling.
 */
package com.alrivik.feature.study.main.certificate.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FilterEffectType {
    String ORIGIN = "origin";
    String HONGXIA = "hongxia";
    String BAIBI = "baibi";
    String GANGMAI = "gangmai";
    String ENHANCE = "enhance";
    String BAIXI = "baixi";
    String REALSKIN = "realskin";
    String AUTO = "auto";
    String ZIRAN = "ziran";
}
