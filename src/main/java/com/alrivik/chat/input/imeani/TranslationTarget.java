/*
 * Contract for an object whose translation height can be set and read back.
 */
package com.alrivik.chat.input.imeani;

public interface TranslationTarget {

    void setTranslationHeight(float translationHeight);

    float getTranslationHeight();
}
