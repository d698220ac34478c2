/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.study.main.license.edit;

public final class LicenseEditUtil {
}
