// Stand-in for the maker's barcode engine (not taken from any registry): one decoded code with its box and corners.
package com.alipay.ma.decode;

public class DecodeResult {
    public String strCode;
    public int type;
    public int x;
    public int y;
    public int width;
    public int height;
    public int[] xCorner;
    public int[] yCorner;
}
