/*
 * Mutable holder for one image's timestamp, name, thumbnail bitmap and path, with plain getters
 * and setters and no validation.
 */
package dialog;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public final class ImageInfo {
    /**
     * Starts at 0 until setTimestamp is called, and this class implies no unit.
     */
    private long timestamp;

    /**
     * Name and path start as empty strings, not null, but the setters accept null, so readers must
     * handle both.
     */
    @Nullable
    private String name = "";

    /**
     * Starts null and is held by reference. This class never recycles the bitmap.
     */
    @Nullable
    private Bitmap thumbnail = null;

    @Nullable
    private String path = "";

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }

    @Nullable
    public final String getPath() {
        return this.path;
    }

    public final void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final void setName(@Nullable String str) {
        this.name = str;
    }

    public final void setThumbnail(@Nullable Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public final void setPath(@Nullable String str) {
        this.path = str;
    }
}
