/*
 * Tests whether a string consists only of punctuation, treating null as not punctuation.
 */
package com.alrivik.feature.searchpage.mellazo.promptselect;

import kotlin.jvm.JvmStatic;
import kotlin.text.Regex;

import org.jetbrains.annotations.Nullable;

public final class PromptPunctuationKt {
    @JvmStatic
    public static final boolean isPunctuationOnly(@Nullable String str) {
        if (str == null) {
            return false;
        }
        // matches requires the whole string to fit, and \p{Punct} covers only ASCII punctuation,
        // so "?!" gives true while "", "a." and full-width marks give false.
        return new Regex("\\p{Punct}+").matches(str);
    }
}
