/*
 * Turns a Long millisecond count into whole seconds as text, truncating toward zero, so 2500
 * becomes "2"; any other input type fails the cast.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function1;

public final class MillisToSecondsFunction implements Function1 {
    @Override
    public final Object invoke(Object value) {
        return String.valueOf(((Long) value).longValue() / 1000);
    }
}
