/*
 * Declares an empty final class with no members in this package.
 */
package com.alrivik.feature.velreria.userstack;

public final class UserStackHelper {
}
