/*
 * Source-only int status codes, the same values toStatus in LiveChatSessionJni maps.
 */
package com.uc.base.live.chat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LiveChatStatus {
    int START = 1;
    int DELTA = 2;
    int DELETE = 3;
    int END = 4;
}
