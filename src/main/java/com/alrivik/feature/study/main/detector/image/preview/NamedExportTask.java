/*
 * Export handler built from a file name; it adds nothing to QuanoVelHandler beyond this
 * constructor.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import app.quanovel.share.QuanoVelHandler;

public class NamedExportTask extends QuanoVelHandler {

    public NamedExportTask(String filename) {
        super(filename);
    }
}
