/*
 * Reports one file's conversion result, plus byte counts as transfer progresses.
 */
package com.alrivik.feature.selsara.docconversion;

import androidx.annotation.NonNull;

public interface ConversionCallback {
    void onConverted(@NonNull ConvertResult result, String fileUri);

    void onProgress(long totalBytes, long downloadedBytes);
}
