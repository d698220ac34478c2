package app.image5;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import quirks.FeatureHandle;
import quirks.QuirkRegistry;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JpegEndScanner {

    private final boolean enabled;

    public JpegEndScanner() {
        enabled = QuirkRegistry.getQuirk(FeatureHandle.class) != null;
    }

    /**
     * Skips the JPEG header segments up to the start-of-scan marker and returns the
     * offset just past the end-of-image marker, or the full length if none is found.
     */
    public int findEndOfJpeg(@NonNull byte[] data) {
        if (!enabled) {
            return data.length;
        }

        // Starts after the two-byte start-of-image marker; each header segment is FF, a type byte,
        // then a big-endian length that counts itself.
        int pos = 2;

        while (pos + 4 <= data.length) {

            // A non-FF byte means the segment walk lost its place, so the full length is returned.
            if ((data[pos] & 0xFF) != 0xFF) {
                break;
            }

            int segmentLength = ((data[pos + 2] & 0xFF) << 8)
                    | (data[pos + 3] & 0xFF);

            if ((data[pos] & 0xFF) == 0xFF
                    && (data[pos + 1] & 0xFF) == 0xDA) {

                // Searches from just past the scan marker for the first FF D9 pair and returns the
                // offset after it.
                int p = pos + 2;
                while (p + 2 <= data.length) {
                    if ((data[p] & 0xFF) == 0xFF
                            && (data[p + 1] & 0xFF) == 0xD9) {
                        return p + 2;
                    }
                    p++;
                }

                return data.length;
            }

            // The length excludes the two marker bytes: a segment at 2 with length 16 moves pos to
            // 20.
            pos += segmentLength + 2;
        }

        return data.length;
    }
}
