/*
 * Runnable that removes each given URL's entry from the shared CacheManager cache.
 */
package com.alrivik.feature.study.main.practice.model

import com.alrivik.brivanix.cache.CacheManager

class CacheClearTask(val urls: HashSet<String>) : Runnable {
    override fun run() {
        for (url in urls) {
            CacheManager.getInstance().cacher.removeByKey(url)
        }
    }
}
