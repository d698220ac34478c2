/*
 * Declares an empty final class with no fields or methods.
 */
package com.elmeza.image.thumb;

public final class ThumbnailStub {
}
