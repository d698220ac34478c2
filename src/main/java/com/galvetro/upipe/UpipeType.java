/*
 * Names nine payload kinds, one for each static packet reader in UpipeNative.
 */
package com.galvetro.upipe;

public enum UpipeType {
    INT,
    FLOAT,
    STRING,
    INTARRAY,
    FLOATARRAY,
    STRINGARRAY,
    BYTES,
    IMAGE_FRAME_ARRAY,
    FACE_ID_RESULT
}
