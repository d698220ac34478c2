/*
 * Maps keys to images through one shared asset image loader; put stores a file's bytes, get reads
 * the cache and getSuspend downloads by url and name.
 */
package com.alrivik.startup.impl

import app.asset2.AssetImageLoader
import fileutil.PathUtils
import app.storage.KeyPathStore

class StorageBridge : KeyPathStore {

    override fun init() {
    }

    override fun put(key: String, path: String) {
        // If the resolved path is not a regular file, null is passed to saveImage.
        AssetImageLoader.getInstance().saveImage(key, java.io.File(PathUtils.resolve(path)).takeIf { it.isFile }?.readBytes())
    }

    override fun get(key: String): String? {
        return AssetImageLoader.getInstance().getCachedImage(key)
    }

    override suspend fun getSuspend(url: String, name: String): String? {
        return AssetImageLoader.getInstance().downloadImage(url, name, false)
    }
}
