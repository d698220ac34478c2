package com.alrivik.feature.study.pdf.draw;

import androidx.annotation.FloatRange;

import app.pdfimage2.PdfImageItem;

/**
 * Image placed on a PDF page. The edges are fractions from 0 to 1, read against either the image
 * or the canvas depending on coordinateType.
 */
public class PDFJpegObject extends PdfImageItem {
    public CoordinateType coordinateType = CoordinateType.IMAGE;
    public String imagePath;

    /** Image file drawn, and its box in the coordinates coordinateType names (x, y = top left). */
    public String path;
    public float x;
    public float y;
    public float width;
    public float height;

    @FloatRange(from = 0.0d, to = 1.0d)
    public float left;

    @FloatRange(from = 0.0d, to = 1.0d)
    public float bottom;

    @FloatRange(from = 0.0d, to = 1.0d)
    public float right;

    @FloatRange(from = 0.0d, to = 1.0d)
    public float top;

    public enum CoordinateType {
        IMAGE,
        CANVAS
    }
}
