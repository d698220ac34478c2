/*
 * Disk cache that keeps the total of subclass-defined file sizes under a limit by deleting the
 * least recently used files before each store. A background scan seeds the running total and a
 * file-to-timestamp map from the cache directory. store evicts by the oldest timestamp in that
 * map. Both store and get stamp the touched file with the current time, on disk and in the map.
 */
package com.nostra13.universalimageloader.cache.disc;

import app.filestore.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LimitedDiscCache extends BaseDiscCache {
    /**
     * Running total of getSize over the tracked files, in whatever unit getSize uses. It is atomic
     * because the startup scan and store update it from different threads.
     */
    private final AtomicInteger cacheSize;
    private final int sizeLimit;
    /**
     * Last-use time per file. The entry with the smallest value is the next one evicted.
     */
    private final Map<File, Long> lastUsage = Collections.synchronizedMap(new HashMap<File, Long>());

    public LimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, int sizeLimit) {
        super(cacheDir, fileNameGenerator);
        this.sizeLimit = sizeLimit;
        this.cacheSize = new AtomicInteger();
        // The directory scan runs on its own thread, so the constructor returns before cacheSize
        // reflects the existing files.
        new Thread(new Runnable() {

            @Override
            public void run() {
                LimitedDiscCache.calculateCacheSize(LimitedDiscCache.this);
            }
        }
        ).start();
    }

    /**
     * A null listing, which listFiles returns for a missing directory, leaves the total at zero
     * and the map empty.
     */
    static void calculateCacheSize(LimitedDiscCache limitedDiscCache) {
        File[] files = limitedDiscCache.cacheDir.listFiles();
        if (files == null) {
            return;
        }
        int totalSize = 0;
        for (File file : files) {
            totalSize += limitedDiscCache.getSize(file);
            Long l = file.lastModified();
            limitedDiscCache.lastUsage.put(file, l);
        }
        // set replaces the counter with the scanned total rather than adding to it.
        limitedDiscCache.cacheSize.set(totalSize);
    }

    @Override
    public void store(String key, File file) {
        int fileSize = this.getSize(file);
        int currentSize = this.cacheSize.get();
        // Example: limit 1000, current 900 and a new file of 200 give 1100, which is over the
        // limit. The loop below then deletes the oldest files until current plus 200 is at most
        // 500, so current must fall to 300 or less.
        if (currentSize + fileSize > this.sizeLimit) {
            // remove the least recently used files until the cache is at half its limit
            int targetSize = this.sizeLimit / 2;
            int freedSize;
            // Each pass deletes at most one file. The update step subtracts what that pass freed
            // and rereads the total.
            for (; currentSize + fileSize > targetSize; currentSize = this.cacheSize.addAndGet(-freedSize)) {
                if (this.lastUsage.isEmpty()) {
                    // -1 marks that nothing is left to evict. The break below exits before the
                    // update step could add 1 to the total.
                    freedSize = -1;
                } else {
                    Set<Map.Entry<File, Long>> set = this.lastUsage.entrySet();
                    File oldestFile;
                    // Collections.synchronizedMap requires holding the map's lock while iterating
                    // its entry set.
                    synchronized (this.lastUsage) {
                        oldestFile = null;
                        Long oldestUsage = null;
                        for (Map.Entry<File, Long> entry : set) {
                            if (oldestFile == null) {
                                oldestFile = entry.getKey();
                                oldestUsage = entry.getValue();
                                continue;
                            }
                            Long usage = entry.getValue();
                            if (usage < oldestUsage) {
                                oldestFile = entry.getKey();
                                oldestUsage = usage;
                            }
                        }
                    }
                    if (oldestFile != null) {
                        // A tracked file already gone from disk frees nothing. Its entry is still
                        // dropped, so the next pass picks another candidate.
                        if (oldestFile.exists()) {
                            freedSize = this.getSize(oldestFile);
                            if (oldestFile.delete()) {
                                this.lastUsage.remove(oldestFile);
                            }
                        } else {
                            this.lastUsage.remove(oldestFile);
                            freedSize = 0;
                        }
                    } else {
                        // The map emptied between the isEmpty check and the scan; freeing 0 lets
                        // the loop check again.
                        freedSize = 0;
                    }
                }
                if (freedSize == -1) {
                    break;
                }
            }
        }
        // The new file is added to the total even when eviction stopped early for lack of
        // candidates.
        this.cacheSize.addAndGet(fileSize);
        Long l = System.currentTimeMillis();
        // Stamping with the current time makes the new file the most recent, so it is evicted
        // last.
        file.setLastModified(l.longValue());
        this.lastUsage.put(file, l);
    }

    @Override
    public File get(String key) {
        // Reading a file refreshes its timestamp, which orders eviction by last use rather than by
        // store time.
        File file = super.get(key);
        Long l = System.currentTimeMillis();
        file.setLastModified(l.longValue());
        this.lastUsage.put(file, l);
        return file;
    }

    /**
     * Size of one file, in the unit that sizeLimit is compared against.
     */
    protected abstract int getSize(File file);
}
