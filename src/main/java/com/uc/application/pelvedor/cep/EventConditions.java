/*
 * Two null-guarded checks on a FilterValue: whether it has a pattern, and whether it matches a
 * given string.
 */
package com.uc.application.pelvedor.cep;

import pattern.FilterValue;

public class EventConditions {

    public static boolean isActive(FilterValue condition) {
        return condition != null && condition.hasPattern();
    }

    public static boolean isActiveFor(FilterValue condition, String value) {
        return condition != null && condition.matches(value);
    }
}
