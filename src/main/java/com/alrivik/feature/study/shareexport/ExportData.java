package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import java.util.List;

import exportmodel.ExportItem;

/**
 * The content of one export under the name the exporters use: everything is {@link ShareExportData}'s.
 */
public class ExportData extends ShareExportData {

    public ExportData() {
        super();
    }

    public ExportData(List<Pair<String, String>> pairs, List<ExportItem> items) {
        super(pairs, items);
    }
}
