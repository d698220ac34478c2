// Stand-in for the maker's barcode engine (not taken from any registry): kinds of decoded code.
package com.alipay.ma.common.result;

public enum ResultMaType {
    PRODUCT(0),
    MEDICINE(1),
    EXPRESS(2),
    QR(3),
    DM(4),
    PDF417(5);

    private final int type;

    ResultMaType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
