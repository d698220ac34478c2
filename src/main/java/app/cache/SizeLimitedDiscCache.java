/*
 * Image disc cache capped by total size, which measures each file by its byte length. The
 * constructor warns when the cap is below 2097152 bytes, that is 2 × 1024 × 1024, the 2 Mb named
 * in the message.
 */
package app.cache;

import logging.Logger;

import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

public class SizeLimitedDiscCache extends LimitedDiscCache {
    public SizeLimitedDiscCache(File file, FileNameGenerator fileNameGenerator, int maxCacheSize) {
        super(file, fileNameGenerator, maxCacheSize);
        if (maxCacheSize < 2097152) {
            Logger.warn("You set too small disc cache size (less than %1$d Mb)", 2);
        }
    }

    @Override // com.nostra13.universalimageloader.cache.disc.LimitedDiscCache
    protected int getSize(File file) {
        return (int) file.length();
    }
}
