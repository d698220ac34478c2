/*
 * A DefaultShareExportHandler subclass whose protected constructor passes null and false to the
 * parent, and which exposes DEFAULT_MODE as 0.
 */
package com.alrivik.feature.study.main.screenrecorder;

import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;

public class ScreenRecShareExportHandler extends DefaultShareExportHandler {


    public static final int DEFAULT_MODE = 0;

    protected ScreenRecShareExportHandler() {
        super(null, false);
    }


}
