package com.alrivik.feature.cleaner.scan;

import com.MelvaLor.Apollo.annotations.KeepPublic;

/**
 * Low quality image detection settings; enabled unless the config turns it off.
 */
@KeepPublic
public class ScannerHelper$LowQualityConfig {
    public boolean enable = true;
    public float threshold;
}
