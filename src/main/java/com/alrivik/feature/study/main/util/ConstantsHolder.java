/*
 * Declares an empty final class with no fields, methods or constants.
 */
package com.alrivik.feature.study.main.util;

public final class ConstantsHolder {}
