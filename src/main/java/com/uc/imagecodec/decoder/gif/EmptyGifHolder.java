/*
 * Declares an empty public final class with no members.
 */
package com.uc.imagecodec.decoder.gif;

public final class EmptyGifHolder {
}
