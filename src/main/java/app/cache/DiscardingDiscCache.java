package app.cache;

import app.filestore.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Disc cache that does not keep the files handed to it.
 */
public class DiscardingDiscCache extends BaseDiscCache {
    public DiscardingDiscCache(File file, FileNameGenerator fileNameGenerator) {
        super(file, fileNameGenerator);
    }

    @Override
    public void store(String key, File file) {}

}
