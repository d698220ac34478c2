/*
 * Single-method callback taking two long values and two nullable strings, returning nothing.
 */
package com.bririlin.kmp_ai_studio.credit;

import org.jetbrains.annotations.Nullable;

public interface CreditCallback {
    void onCreditRecorded(@Nullable String creditKey, long creditEventId, long credits, @Nullable String bizMsg);
}
