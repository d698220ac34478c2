/*
 * Adapts an export directory viewer to the path listener interface by holding a reference to it.
 */
package com.meltabex.file.view;

public final class ExportDirRef implements SKPathIndicatorView.PathListener {

    public final SKExportDirViewer viewer;

    public ExportDirRef(SKExportDirViewer viewer) {
        this.viewer = viewer;
    }
}
