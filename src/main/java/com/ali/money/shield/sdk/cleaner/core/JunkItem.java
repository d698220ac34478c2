package com.ali.money.shield.sdk.cleaner.core;

/**
 * One junk file or directory found by JunkScanner. type is the junk kind (1 temp file, 2 log,
 * 4 large file, 8 apk, 32 lost file fragment); advice is 0 when removing it is advised.
 * A found item is marked verified once it has been seen on disk in the current scan.
 */
public class JunkItem {
    public String path;
    public boolean isDirectory;
    public int type;
    public long size;
    public long modifiedTime;
    public int advice;
    public boolean verified;

    public JunkItem() {
    }

    public JunkItem(int type) {
        this.type = type;
    }
}
