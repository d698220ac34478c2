package com.alrivik.feature.study.main.universal;

import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;

/**
 * Camera tab for recognising things (the UNIVERSAL sub tab).
 */
public class UniversalTabManager extends CameraTabManager {

    public UniversalTabManager(CameraTabContext context) {
        super(context);
    }
}
