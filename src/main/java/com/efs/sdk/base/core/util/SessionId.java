/*
 * Random UUID made once per class load, lowercased with hyphens removed, giving 32 hex characters.
 */
package com.efs.sdk.base.core.util;

import java.util.UUID;

public class SessionId {
    private static final String sessionId = UUID.randomUUID().toString().toLowerCase().replace("-", "");

    public static String getSessionId() {
        return sessionId;
    }
}
