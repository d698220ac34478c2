/*
 * Final class with no members, declaring nothing beyond the implicit default constructor.
 */
package com.alrivik.feature.setting.developer.customize;

public final class UnusedDevPlaceholder {
}
