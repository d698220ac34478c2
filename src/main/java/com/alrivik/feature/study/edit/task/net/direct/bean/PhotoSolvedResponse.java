/*
 * Holds a raw response body as given and decodes it once into data using the platform default
 * charset; a null array fails in the constructor.
 */
package com.alrivik.feature.study.edit.task.net.direct.bean;

public class PhotoSolvedResponse {
    public PhotoSolvedResponse(byte[] response) {
        bytes = response;
        data = new String(response);
    }

    public byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public final String data;
}
