/*
 * Declares a final class with no fields or methods.
 */
package com.alrivik.feature.aichat;

public final class AIUploadUtils {
}
