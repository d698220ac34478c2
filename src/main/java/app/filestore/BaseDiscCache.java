package app.filestore;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Disc cache over one directory: a key's file is the directory joined with the name the
 * generator makes for the key. Subclasses decide what storing a file does.
 */
public abstract class BaseDiscCache implements FileStore {

    protected final File cacheDir;
    private final FileNameGenerator fileNameGenerator;

    public BaseDiscCache(File cacheDir, FileNameGenerator fileNameGenerator) {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File get(String key) {
        return new File(cacheDir, fileNameGenerator.generate(key));
    }
}
