/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.velreria.misc;

public final class MiscRequirements {
}
