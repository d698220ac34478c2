/*
 * Specializes Converter to take a raw byte array as its input.
 */
package com.uc.base.net.core;

public interface BytesConverter<T> extends Converter<byte[], T> {
}
