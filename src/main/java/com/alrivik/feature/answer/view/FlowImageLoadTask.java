/*
 * A Runnable that loads an image file into the outer view of a FlowImageViewer.Viewer, using the
 * file's absolute path.
 */
package com.alrivik.feature.answer.view;

import java.io.File;

public final class FlowImageLoadTask implements Runnable {
    public final FlowImageViewer.Viewer viewer;
    public final File file;

    public FlowImageLoadTask(FlowImageViewer.Viewer viewer, File file) {
        this.viewer = viewer;
        this.file = file;
    }

    @Override
    public final void run() {
        // The bitmap is set from the absolute path when run executes, not at construction, so the
        // file must still exist at that point.
        this.viewer.outer.setImageBitmap(file.getAbsolutePath());
    }
}
