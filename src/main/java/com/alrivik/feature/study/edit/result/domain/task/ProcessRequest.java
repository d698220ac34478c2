package com.alrivik.feature.study.edit.result.domain.task;

/**
 * Groups the nested types that callers name as ProcessRequest.*.
 */
public final class ProcessRequest {

    /**
     * Holds the two upload image type strings as constants; no enum type guards the values.
     */
    public @interface UploadImageType {
        String ORIGIN = "origin";
        String CORRECT = "correct";
    }
}
