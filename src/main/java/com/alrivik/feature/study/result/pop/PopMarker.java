/*
 * Declares an empty final class with no fields, methods or explicit constructor.
 */
package com.alrivik.feature.study.result.pop;

public final class PopMarker { }
