/*
 * Two environment codes, 0 release and 1 test, checked only at compile time.
 */
package com.belnotec.adversdk.strategy.impl.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AlnoLixEnv {
    int RELEASE = 0;
    int TEST = 1;
}
