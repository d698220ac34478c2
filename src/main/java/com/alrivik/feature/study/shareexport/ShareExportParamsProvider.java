/*
 * An ExportFutureSource that also supplies the non-null ShareExportData to export.
 */
package com.alrivik.feature.study.shareexport;

import androidx.annotation.NonNull;

public interface ShareExportParamsProvider extends ExportFutureSource {

    @NonNull
    ShareExportData getExportParams();
}
