/*
 * Loading this class sets cacheIndex to 0 and registers the paper image-cache option with
 * RemoverResultRepository.
 */
package com.alrivik.feature.study.main.book;

import com.alrivik.feature.study.main.config.Config;

import app.remover.RemoverResultRepository;

public class ImageCacheConfig {

    public static final int cacheIndex;

    static {
        cacheIndex = 0;
        Config.Option2.create("camera.study.window.paper.image_cache", RemoverResultRepository.class);
    }

}
