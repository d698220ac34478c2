/*
 * Declares no fields, methods or constructor, so instances carry no state.
 */
package com.uc.webkit.impl;

public final class EmptyHolder {
}
