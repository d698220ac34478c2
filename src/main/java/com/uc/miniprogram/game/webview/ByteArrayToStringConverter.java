/*
 * Turns a raw network response body into a String by decoding its bytes with the platform default
 * charset.
 */
package com.uc.miniprogram.game.webview;

import netcore.ResponseConverter;

class ByteArrayToStringConverter implements ResponseConverter<String> {

    ByteArrayToStringConverter(WebViewPresenter presenter) {
    }

    @Override
    public String convert(byte[] o) {
        byte[] result = (byte[]) o;
        return new String(result);
    }
    
}
