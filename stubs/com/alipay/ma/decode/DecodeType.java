// Stand-in for the maker's barcode engine (not taken from any registry): decode request kinds.
package com.alipay.ma.decode;

public enum DecodeType {
    ALLCODE(0),
    QRCODE(1),
    BARCODE(2);

    private final int codeType;

    DecodeType(int codeType) {
        this.codeType = codeType;
    }

    public int getCodeType() {
        return codeType;
    }
}
