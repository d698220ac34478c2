package com.uc.miniprogram.game.webview;

import net.ResponseConverter;

class ByteArrayToStringConverter implements ResponseConverter {

    /**
     * The presenter argument is not used.
     */
    ByteArrayToStringConverter(WebViewPresenter presenter) {
    }

    @Override
    public Object convert(Object o) {
        // The response must be a byte array. It is decoded with the platform default charset.
        byte[] result = (byte[]) o;
        return new String(result);
    }
    
}
