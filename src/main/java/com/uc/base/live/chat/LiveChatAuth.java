/*
 * Supplies optional auth strings that LiveChatSessionJni hands to native code.
 */
package com.uc.base.live.chat;

import androidx.annotation.Nullable;

public interface LiveChatAuth {
    @Nullable String getSignWg();
    @Nullable String getKpsWg();
    @Nullable String getVcode();
}
