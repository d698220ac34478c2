// Stand-in for the HEIF writer (androidx.heifwriter; the code calls it by a shrunk name, o() for start()): there is
// no HEVC encoder here, so start() fails with an IOException and callers take their error path; close() is safe.
package androidx.heifwriter;

import android.graphics.Bitmap;

import java.io.IOException;

public final class HeifWriter implements AutoCloseable {
    public static final int INPUT_MODE_BUFFER = 0;
    public static final int INPUT_MODE_SURFACE = 1;
    public static final int INPUT_MODE_BITMAP = 2;

    private final String path;
    private final int width;
    private final int height;
    private final int inputMode;
    private final int quality;
    private boolean started;

    private HeifWriter(Builder builder) {
        this.path = builder.path;
        this.width = builder.width;
        this.height = builder.height;
        this.inputMode = builder.inputMode;
        this.quality = builder.quality;
    }

    /** start(): no HEVC encoder is available. */
    public void o() throws IOException {
        throw new IOException("HEIF encoding is not available");
    }

    public void addBitmap(Bitmap bitmap) {
        if (!started) {
            throw new IllegalStateException("writer not started");
        }
    }

    public void stop(long timeoutMs) throws Exception {
        if (!started) {
            throw new IllegalStateException("writer not started");
        }
    }

    @Override
    public void close() {
        started = false;
    }

    public static final class Builder {
        private final String path;
        private final int width;
        private final int height;
        private final int inputMode;
        private int quality = 100;

        public Builder(String path, int width, int height, int inputMode) {
            this.path = path;
            this.width = width;
            this.height = height;
            this.inputMode = inputMode;
        }

        /** setQuality(0..100). */
        public Builder b(int quality) {
            this.quality = Math.max(0, Math.min(100, quality));
            return this;
        }

        public HeifWriter build() {
            return new HeifWriter(this);
        }
    }
}
