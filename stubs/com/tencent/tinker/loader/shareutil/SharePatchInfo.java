// Stand-in for Tinker's patch info record (com.tencent.tinker.loader.shareutil, not served by any registry): reads
// the properties file a patch directory keeps, holding the file lock while reading.
package com.tencent.tinker.loader.shareutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Properties;

public class SharePatchInfo {
    public static final String OLD_VERSION = "old";
    public static final String NEW_VERSION = "new";
    public static final String VERSION_TO_REMOVE = "version_to_remove";

    public String oldVersion;
    public String newVersion;
    public String versionToRemove;

    public SharePatchInfo(String oldVersion, String newVersion, String versionToRemove) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.versionToRemove = versionToRemove;
    }

    /** Reads the info file under its lock file; null when there is no info file or it cannot be read. */
    public static SharePatchInfo readAndCheckPropertyWithLock(File pathInfoFile, File lockFile) {
        if (pathInfoFile == null || lockFile == null || !pathInfoFile.exists()) {
            return null;
        }
        File lockDir = lockFile.getParentFile();
        if (lockDir != null && !lockDir.exists()) {
            lockDir.mkdirs();
        }
        try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
             FileLock ignored = raf.getChannel().lock();
             FileInputStream in = new FileInputStream(pathInfoFile)) {
            Properties properties = new Properties();
            properties.load(in);
            return new SharePatchInfo(properties.getProperty(OLD_VERSION), properties.getProperty(NEW_VERSION),
                    properties.getProperty(VERSION_TO_REMOVE));
        } catch (Exception e) {
            return null;
        }
    }
}
