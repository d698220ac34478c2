package com.alrivik.feature.study.main.detector;

import app.camera6.DuplicateFilter;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;

/**
 * Two QR results count as duplicates when they carry the same texts; null is rejected.
 */
public final class DrataTraResultComparator implements DuplicateFilter.Checker {
    @Override
    public boolean isInvalid(Object value) {
        return value == null;
    }

    @Override
    public final boolean isSimilar(Object cached, Object next) {
        // Both values are cast without a check, so only DrataTraResult instances may be offered.
        return ((DrataTraResult) cached).hasSameTexts((DrataTraResult) next);
    }
}
