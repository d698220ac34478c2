/*
 * Selects the layout of PdfImagePickWindow: IMAGE and PICK each get their own title or bottom bar,
 * and LONG_IMAGE takes the remaining branch.
 */
package com.alrivik.feature.study.share.pdfpick;

public enum PdfImagePickType {
    IMAGE, PICK, LONG_IMAGE
}
