/*
 * Empty final class; it declares no fields or methods of its own.
 */
package com.alrivik.feature.study.main.detector;

public final class EmptyDetectorToken {
}
