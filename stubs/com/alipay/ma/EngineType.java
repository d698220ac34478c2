// Stand-in for the maker's barcode engine (not taken from any registry): which code families to scan for.
package com.alipay.ma;

public enum EngineType {
    ALL,
    QRCODE,
    BAR
}
