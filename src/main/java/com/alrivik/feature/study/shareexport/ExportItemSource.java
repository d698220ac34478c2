/*
 * A future source that also supplies the list of export URL sets to export.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.edit.export.ExportUrlSet;

import java.util.List;

public interface ExportItemSource extends ExportFutureSource {
    List<ExportUrlSet> getExportItems();
}
