/*
 * Holds a server response body as raw bytes plus a String decoded with the platform default
 * charset.
 */
package com.brarelor.canvas.request;

/**
 * canvas图片响应结果
 *
 **/
public class CanvasImageResponse {
    public final String data;
    public byte[] bytes;

    public CanvasImageResponse(byte[] bytes) {
        this.bytes = bytes;
        data = new String(bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
