package com.alrivik.feature.cleaner.scan;

import com.MelvaLor.Apollo.annotations.KeepPublic;

/**
 * Similar photo detection settings; enabled unless the config turns it off.
 */
@KeepPublic
public class ScannerHelper$SimilarityConfig {
    public boolean enable = true;
    public float similarity_threshold;
    public int similarity_shot_threshold;
}
