package com.alrivik.feature.urlsecurity;

/** Settings of the url security scan. */
public final class UrlSecurityConfig {
    /** Scan level reported with a fraud-site visit. */
    public static final int SCAN_LEVEL = 1;

    private UrlSecurityConfig() {
    }
}
