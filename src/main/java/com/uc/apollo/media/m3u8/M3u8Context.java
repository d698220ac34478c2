package com.uc.apollo.media.m3u8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An HLS playlist as the player needs it: its segments on a timeline (ms), whether it is live,
 * and the position to report while a seek is in flight.
 */
public class M3u8Context {
    private static final int MAX_REDIRECTS = 1;

    private final List<Segment> segments;
    private final boolean live;
    private final int duration;
    private volatile int seekTarget = -1;

    M3u8Context(List<Segment> segments, boolean live) {
        this.segments = segments;
        this.live = live;
        int total = 0;
        for (Segment segment : segments) {
            total = Math.max(total, segment.endPos());
        }
        this.duration = total;
    }

    public static boolean isPlaylistUrl(String uri) {
        return Util.isM3U8(uri) || Util.isM3U(uri);
    }

    /** Loads and reads the playlist (following a master playlist to its first variant). */
    public static M3u8Context load(String uri, Map<String, String> headers) throws IOException {
        return load(uri, headers, 0);
    }

    private static M3u8Context load(String uri, Map<String, String> headers, int depth) throws IOException {
        List<String> lines = fetch(uri, headers);
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("not an m3u8 playlist: " + uri);
        }
        List<Segment> segments = new ArrayList<>();
        boolean ended = false;
        boolean variantNext = false;
        int pos = 0;
        int pendingDuration = -1;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variantNext = true;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                if (comma >= 0) value = value.substring(0, comma);
                try {
                    pendingDuration = Math.round(Float.parseFloat(value.trim()) * 1000);
                } catch (NumberFormatException e) {
                    pendingDuration = 0;
                }
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                String absolute = Util.makeAbsoluteURL(uri, line);
                if (variantNext) {
                    if (depth >= MAX_REDIRECTS) throw new IOException("nested master playlist: " + uri);
                    return load(absolute, headers, depth + 1);
                }
                if (pendingDuration >= 0) {
                    segments.add(new Segment(pos, pos, pendingDuration, absolute));
                    pos += pendingDuration;
                    pendingDuration = -1;
                }
            }
        }
        return new M3u8Context(segments, !ended);
    }

    private static List<String> fetch(String uri, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(uri).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
        } finally {
            connection.disconnect();
        }
        return lines;
    }

    public boolean isLive() {
        return live;
    }

    /** Total length in ms; 0 for a live playlist, whose length keeps growing. */
    public int getDuration() {
        return live ? 0 : duration;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    /** While a seek is in flight the player still reports the old position: report the target instead. */
    public int curPositionRegulate(int msec) {
        int target = seekTarget;
        if (target >= 0) {
            return target;
        }
        return live || duration <= 0 ? msec : Math.max(0, Math.min(msec, duration));
    }

    public void onSeek(int msec) {
        seekTarget = msec;
    }

    public void onSeekComplete() {
        seekTarget = -1;
    }
}
