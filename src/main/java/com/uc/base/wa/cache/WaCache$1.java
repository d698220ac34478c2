package com.uc.base.wa.cache;

/**
 * Defers cache.flush with the upload and clear flags fixed at construction.
 */
class WaCache$1 implements Runnable {

    final boolean upload;

    final boolean clear;

    final WaCache cache;

    WaCache$1(WaCache cache, boolean upload, boolean clear) {
        this.cache = cache;
        this.upload = upload;
        this.clear = clear;
    }

    @Override
    public void run() {
        this.cache.flush(this.upload, this.clear);
    }
}
