/*
 * Marks a byte-array-to-byte-array converter that Request applies to a non-empty body before
 * sending.
 */
package com.uc.base.net.core;

public interface BodyEncrypt extends BytesConverter<byte[]> {}
