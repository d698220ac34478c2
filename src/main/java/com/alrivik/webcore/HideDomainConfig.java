package com.alrivik.webcore;

import cms.PelreTo;

/**
 * The "hide_domainlist" host list handed to the core: domains joined as "a^^b^^", read from the
 * CMS setting of the same name ("" when none).
 */
public final class HideDomainConfig {
    private static final String KEY = "hide_domainlist";

    private HideDomainConfig() {
    }

    public static String getHideDomainList() {
        return PelreTo.getString(KEY, "");
    }
}
