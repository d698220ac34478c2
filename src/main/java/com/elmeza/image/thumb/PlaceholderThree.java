/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.elmeza.image.thumb;

public final class PlaceholderThree
{
}
