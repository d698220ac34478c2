package com.alrivik.feature.miniprogram.impl;

import app.imagedecode.ImageLoaderSetup;
import miniprogram.module.ImageModule;

/** Sets up the app's image loader (once; later calls find it inited) for mini program pages. */
public class ImageModuleImpl implements ImageModule {
    @Override
    public void init() {
        ImageLoaderSetup.init();
    }
}
