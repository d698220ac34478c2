/*
 * One decoded code: its text, its code type and the bounds that toDetectResult stores as fractions
 * of the image size.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

public class DrataTraResultItem {
    public enum QRCodeType {
        ONE_BAR,
        QR_BAR,
    }
    public float[] bounds;
    public String text;
    public QRCodeType type;
}
