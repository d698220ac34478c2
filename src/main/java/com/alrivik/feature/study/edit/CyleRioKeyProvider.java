/*
 * Supplies a string key and delivers an integer value through a callback given to requestValue.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;

import org.jetbrains.annotations.NotNull;

public interface CyleRioKeyProvider {

    void requestValue(@NotNull ValueCallback2<Integer> callback2);

    @NotNull
    String getKey();

}
