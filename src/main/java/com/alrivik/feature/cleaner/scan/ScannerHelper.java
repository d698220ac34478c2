package com.alrivik.feature.cleaner.scan;

import com.MelvaLor.Apollo.annotations.KeepPublic;
import com.bririlin.quarkit.mediascan.proto.MediaScannerResultProto;
import java.util.Map;

/**
 * Groups the nested types that callers name as ScannerHelper.*.
 */
public final class ScannerHelper {

    /**
     * Per-classification score thresholds, keyed by classification type.
     */
    @KeepPublic
    public static class ClassificationConfig {
        public Map<MediaScannerResultProto.ClassificationType, Float> threshold;
    }

    /**
     * Long screenshot detection settings; enabled unless the config turns it off.
     */
    @KeepPublic
    public static class LongShotConfig {
        public boolean enable = true;
        public int threshold;
    }

    /**
     * Low quality image detection settings; enabled unless the config turns it off.
     */
    @KeepPublic
    public static class LowQualityConfig {
        public boolean enable = true;
        public float threshold;
    }

    /**
     * Similar photo detection settings; enabled unless the config turns it off.
     */
    @KeepPublic
    public static class SimilarityConfig {
        public boolean enable = true;
        public float similarity_threshold;
        public int similarity_shot_threshold;
    }
}
