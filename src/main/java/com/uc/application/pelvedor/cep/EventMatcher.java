package com.uc.application.pelvedor.cep;

import pattern.FilterValue;

/**
 * Matching of one event field against a rule's filter value: a filter with no pattern is not set
 * (the field is not checked); a set filter matches with its '%' wildcards.
 */
public final class EventMatcher {
    private EventMatcher() {
    }

    public static boolean isSet(FilterValue filter) {
        return filter != null && filter.hasPattern();
    }

    public static boolean matches(FilterValue filter, String value) {
        return filter != null && filter.matches(value);
    }
}
