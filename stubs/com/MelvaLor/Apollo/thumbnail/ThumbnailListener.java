// Stand-in for the player engine's thumbnail callback (not served by any registry): what a thumbnail seeker reports.
package com.MelvaLor.Apollo.thumbnail;

import java.util.Map;

public interface ThumbnailListener {
    /** The source is open; timeMs is its duration. */
    void onPrepared(long timeMs);

    /** A thumbnail for timeMs was written to path; index counts the thumbnails of this seeker. */
    void onThumbnail(long timeMs, String path, int index);

    /** Figures of the seeker's work, sent once when it stops. */
    void onStat(Map<String, String> map);
}
