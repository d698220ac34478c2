/*
 * Marker type for recorder keys; the recorder casts each one to ShareRecordKey.
 */
package com.alrivik.feature.study.shareexport.record;

public interface RecordKey {
}
