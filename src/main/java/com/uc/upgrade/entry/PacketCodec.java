/*
 * Wraps outgoing request bytes and unwraps server reply bytes.
 */
package com.uc.upgrade.entry;

public interface PacketCodec {
    byte[] pack(boolean encrypt, byte[] baseInfo);
    byte[] unpack(byte[] content);
}
