package org.chromium.base.wpkbridge;

import java.util.Map;

/**
 * Listener that {@link WPKStatsUtil#registerStatsListener} takes: hears every stats record or file
 * just before it is committed.
 */
public interface MellaZoPhotoViewerHelper {
    void onStatsCommit(String evtId, Map<String, String> data);
}
