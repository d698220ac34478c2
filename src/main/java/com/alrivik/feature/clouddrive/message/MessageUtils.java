/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.clouddrive.message;

public final class MessageUtils {
}
