/*
 * Plain holder for one native detection result: it keeps the four values given to its constructor,
 * without copying them, and prints them for logs.
 */
package com.bririlin.uncommon_ocr;

import java.util.Arrays;

public class DuGuangOCRResult {
    /**
     * Public and mutable; the array is the one the caller passed, so changes to it show through.
     */
    public int[] coordAry;
    public float conf;
    public String name;
    public String rst;

    public DuGuangOCRResult(int[] coordAry, float conf, String name, String rst) {
        this.coordAry = coordAry;
        this.conf = conf;
        this.name = name;
        this.rst = rst;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the coordinates, and a null array prints as null.
        return "DuGuangOCRResult{" +
                "coordAry=" + Arrays.toString(coordAry) +
                ", conf=" + conf +
                ", name='" + name + '\'' +
                ", rst='" + rst + '\'' +
                '}';
    }
}
