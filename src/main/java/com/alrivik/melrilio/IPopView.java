/*
 * Translation and visibility accessors the touch handler reads and writes to move the pop view and
 * test whether it is shown.
 */
package com.alrivik.melrilio;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

interface IPopView {

    float getTranslationY();

    void setTranslationY(float translationY);

    @Visibility
    int getVisibility();

    @Retention(RetentionPolicy.SOURCE)
    @interface Visibility {}
}
