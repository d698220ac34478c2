package com.alrivik.feature.study.edit.result.domain.task;

/**
 * Holds the two upload image type strings as constants; no enum type guards the values.
 */
public @interface ProcessRequest$UploadImageType {
    String ORIGIN = "origin";
    String CORRECT = "correct";
}
