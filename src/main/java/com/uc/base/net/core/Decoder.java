/*
 * Turns received bytes, of which length are valid, into decoded bytes.
 */
package com.uc.base.net.core;

public interface Decoder {

    byte[] decode(byte[] storage, int length);

}
