package com.alrivik.feature.navigation.model;

/**
 * The downloaded bytes of one navigation icon; null when nothing was received.
 */
public class IconResponse {
    private final byte[] data;

    public IconResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
