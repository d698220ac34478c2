/*
 * Categories a paper page can be classified into, including UNKNOWN.
 */
package com.alrivik.feature.study.edit.result;

public enum PaperClassify {
    UNKNOWN,
    FORM,
    LICENSE,
    QRCODE,

    STUDY,

    DOUBLE_PAGE_A3,

    NATURE,

    MEDICAL

}
