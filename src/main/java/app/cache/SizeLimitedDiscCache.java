package app.cache;

import logging.Logger;

import app.live.stub.FileNameGenerator;

import java.io.File;

public class SizeLimitedDiscCache extends com.nostra13.universalimageloader.cache.disc.a_2 {
    public SizeLimitedDiscCache(File file, FileNameGenerator fileNameGenerator, int maxCacheSize) {
        super(file, fileNameGenerator, maxCacheSize);
        // 2097152 bytes is 2 MB, the figure the warning prints; a smaller size is still accepted
        // and only logs a warning.
        if (maxCacheSize < 2097152) {
            Logger.warn("You set too small disc cache size (less than %1$d Mb)", 2);
        }
    }

    @Override // com.nostra13.universalimageloader.cache.disc.a_2
    protected int d(File file) {
        return (int) file.length();
    }
}
