/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.answer;

public final class FlowHelper {
}
