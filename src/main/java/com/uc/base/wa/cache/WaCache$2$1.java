package com.uc.base.wa.cache;

/**
 * The request argument is not kept. Running this flushes all caches with false.
 */
class WaCache$2$1 implements Runnable {

    WaCache$2$1(WaCacheRequest request) {
    }

    @Override
    public void run() {
        WaCache.flushAll(false);
    }
}
