/*
 * An empty final class with no members or behavior.
 */
package com.brarelor.utils;

public final class UtilsEmptyHolder {
}
