/*
 * Declares six string constants, "1" through "6", inside an annotation kept only in source.
 */
package com.elravo.sdk.business.cache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CacheTypeTag {
    String VALUE_1 = "1";
    String VALUE_2 = "2";
    String VALUE_3 = "3";
    String VALUE_4 = "4";
    String VALUE_5 = "5";
    String VALUE_6 = "6";
}
