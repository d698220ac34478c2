/*
 * Per-packet send options: retry allowed by default, flag off, no response yet.
 */
package com.efs.sdk.base.core.logdata;

import com.efs.sdk.base.http.HttpResponse;

public final class SendFlags {
    public boolean allowRetry = true;
    public boolean enabled = false;
    HttpResponse response = null;
}
