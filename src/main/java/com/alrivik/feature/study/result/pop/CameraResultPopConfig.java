/*
 * An empty final class with no fields or methods.
 */
package com.alrivik.feature.study.result.pop;

public final class CameraResultPopConfig {
}
