package com.alrivik.feature.cleaner.scan;

import com.MelvaLor.Apollo.annotations.KeepPublic;

/**
 * Long screenshot detection settings; enabled unless the config turns it off.
 */
@KeepPublic
public class ScannerHelper$LongShotConfig {
    public boolean enable = true;
    public int threshold;
}
