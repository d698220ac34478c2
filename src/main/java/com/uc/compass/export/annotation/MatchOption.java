/*
 * URL match strategy names: prefix matching, or matching that ignores the query.
 */
package com.uc.compass.export.annotation;

/**
 * 匹配策略
 */
public @interface MatchOption {
    String PREFIX = "prefix";
    String IGNORE_QUERY = "ignore_query";
}
