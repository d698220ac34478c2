package m3u8;

import com.alrivik.feature.video.cache.m3u8utils.parser.M3U8Segment;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3u8Playlist;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads M3U8 playlists: each #EXTINF line gives the duration of the URI line after it, each
 * #EXT-X-STREAM-INF line marks the URI after it as a variant stream (kept only when asked for).
 * Segment URIs are resolved against the playlist file's folder.
 */
public final class M3U8Parser {

    private M3U8Parser() {
    }

    /** The whole stream (closed afterwards), or null when it cannot be read. */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** At most the first {@code maxBytes} bytes of the stream (closed afterwards), or null when it cannot be read. */
    public static byte[] readHeader(InputStream in, int maxBytes) {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[Math.max(1, Math.min(8192, maxBytes))];
            int n;
            while (out.size() < maxBytes
                    && (n = input.read(buffer, 0, Math.min(buffer.length, maxBytes - out.size()))) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static M3u8Playlist parse(byte[] data, boolean keepVariants) {
        if (data == null) {
            return null;
        }
        return parse(new String(data, StandardCharsets.UTF_8), keepVariants);
    }

    /**
     * The playlist, or null when the text is no M3U8 playlist (it must start with #EXTM3U).
     */
    public static M3u8Playlist parse(String content, boolean keepVariants) {
        if (content == null) {
            return null;
        }
        String text = content.startsWith("\uFEFF") ? content.substring(1) : content;
        String[] lines = text.split("\r\n|\r|\n");
        int first = 0;
        while (first < lines.length && lines[first].trim().isEmpty()) {
            first++;
        }
        if (first >= lines.length || !lines[first].trim().startsWith("#EXTM3U")) {
            return null;
        }
        M3u8Playlist playlist = new M3u8Playlist();
        double duration = 0;
        boolean variant = false;
        for (int i = first + 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXTINF:")) {
                duration = parseDuration(line.substring("#EXTINF:".length()));
                variant = false;
            } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                variant = true;
                duration = 0;
            } else if (!line.startsWith("#")) {
                if (!variant || keepVariants) {
                    playlist.addSegment(new M3U8Segment(line, duration, variant));
                }
                duration = 0;
                variant = false;
            }
        }
        return playlist;
    }

    public static M3u8Playlist parsePlaylist(byte[] data, boolean keepVariants) {
        return parse(data, keepVariants);
    }

    private static double parseDuration(String value) {
        int comma = value.indexOf(',');
        String number = (comma >= 0 ? value.substring(0, comma) : value).trim();
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The URI of the first variant stream, or null for a media playlist. */
    public static String findVariantUri(List<M3U8Segment> segments) {
        if (segments == null) {
            return null;
        }
        for (M3U8Segment segment : segments) {
            if (segment.isVariant()) {
                return segment.getURI();
            }
        }
        return null;
    }

    /**
     * A segment's path: URLs and absolute paths stay as they are, a relative URI is taken from the
     * folder of the playlist file.
     */
    public static String resolveSegmentPath(String playlistPath, String uri) {
        if (uri == null || uri.contains("://") || uri.startsWith("/") || playlistPath == null) {
            return uri;
        }
        File parent = new File(playlistPath).getParentFile();
        return parent == null ? uri : new File(parent, uri).getPath();
    }

    public static String resolvePath(String playlistPath, String uri) {
        return resolveSegmentPath(playlistPath, uri);
    }

    /** Same as {@link #readBytes(InputStream)}. */
    public static byte[] readStreamBytes(InputStream in) {
        return readBytes(in);
    }

    /** uri taken relative to the playlist's url (an absolute uri stays as it is), or null when they do not form a url. */
    public static String resolveUrl(String playlistUrl, String uri) {
        if (uri == null) {
            return null;
        }
        try {
            return new java.net.URL(new java.net.URL(playlistUrl), uri.trim()).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Creates the folder (and its parents) when it is not there yet. */
    public static void ensureDir(String dir) {
        if (dir != null) {
            File file = new File(dir);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
    }
}
