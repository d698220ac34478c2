/*
 * Final class with no members, fields or methods.
 */
package com.alrivik.feature.study.edit.view.filter;

public final class FilterUtils {
}
