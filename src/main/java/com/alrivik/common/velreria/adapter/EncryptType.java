/*
 * Values passed to getEncryptedDeviceId to choose how the device id is encoded.
 */
package com.alrivik.common.velreria.adapter;

public enum EncryptType {

    none,
    md5,
    sha1,
    sg
}
