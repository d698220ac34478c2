/*
 * Declares an empty final class, holding no constants or methods, that cannot be subclassed.
 */
package com.alrivik.feature.study.edit.sign;

public final class SignConstants {
}
