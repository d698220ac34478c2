/*
 * Describes what to play: either a URI with title, page URL and request headers, or a duplicated
 * file descriptor with an offset and length.
 */
package com.uc.media;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.uc.media.util.MediaUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores media source information, such as title/url/etc.
 */
public final class MediaSource {
    public String title;
    public String pageUrl;
    public Uri uri;
    public ParcelFileDescriptor fileDescriptor;
    public long fileOffset;
    public long fileLength;
    public Map headers;

    public MediaSource(String title, String pageUrl, Uri uri, HashMap headers) {
        this.title = title;
        this.pageUrl = pageUrl;
        this.uri = uri;
        this.headers = headers;
    }

    public MediaSource(FileDescriptor fileDescriptor, long fileOffset, long fileLength) {

        try {
            // dup gives this object its own descriptor, separate from the caller's. If dup throws,
            // fileDescriptor stays null and offset and length stay 0.
            this.fileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);
            this.fileOffset = fileOffset;
            this.fileLength = fileLength;
        } catch (IOException ignored) {}
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaSource)) {
            return false;
        }
        MediaSource mediaSource = (MediaSource) obj;
        // Title and page URL must match. A non-empty URI then decides alone; otherwise the
        // descriptor must be the same object, with equal offset and length. Two sources built
        // separately from one descriptor hold different duplicates, so they compare unequal.
        if (!MediaUtils.equal(title, mediaSource.title) || !MediaUtils.equal(pageUrl, mediaSource.pageUrl)) {
            return false;
        }
        if (uri != null && !Uri.EMPTY.equals(uri)) {
            return uri.equals(mediaSource.uri);
        }
        return fileDescriptor == mediaSource.fileDescriptor && fileOffset == mediaSource.fileOffset && fileLength == mediaSource.fileLength;
    }

    @Override
    public final String toString() {
        // A source with neither a descriptor nor a usable URI prints as the text null.
        if (fileDescriptor == null && (uri == null || Uri.EMPTY.equals(uri))) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(128);
        sb.append("{title: ").append(title).append(", pageUrl: ").append(pageUrl).append(", ");
        if (uri != null && !Uri.EMPTY.equals(uri)) {
            sb.append("mediaUri: ").append(uri);
        } else {
            sb.append("mediaFD: ").append(fileDescriptor);
        }
        sb.append(", ");
        if (headers != null && !headers.isEmpty()) {
            for (Object entry : headers.entrySet()) {
                Map.Entry<String, String> pair = (Map.Entry) entry;
                sb.append(pair.getKey()).append(": ").append(pair.getValue()).append(", ");
            }
        }
        // Drops the trailing comma and space. Example: with no headers, "{title: t, pageUrl: p,
        // mediaUri: u, " becomes "{title: t, pageUrl: p, mediaUri: u}".
        sb.setLength(sb.length() - 2);
        sb.append("}");
        return sb.toString();
    }
}
