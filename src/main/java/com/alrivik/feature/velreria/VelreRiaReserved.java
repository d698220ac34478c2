/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.velreria;

public final class VelreRiaReserved {
}
