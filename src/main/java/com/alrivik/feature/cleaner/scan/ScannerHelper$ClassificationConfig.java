package com.alrivik.feature.cleaner.scan;

import com.MelvaLor.Apollo.annotations.KeepPublic;
import com.bririlin.quarkit.mediascan.proto.MediaScannerResultProto;

import java.util.Map;

/**
 * Per-classification score thresholds, keyed by classification type.
 */
@KeepPublic
public class ScannerHelper$ClassificationConfig {
    public Map<MediaScannerResultProto.ClassificationType, Float> threshold;
}
