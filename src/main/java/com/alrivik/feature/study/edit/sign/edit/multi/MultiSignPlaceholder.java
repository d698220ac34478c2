/*
 * Empty final class with no fields or methods.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

public final class MultiSignPlaceholder {

}
