package com.MelvaLor.Apollo;

import java.util.ArrayList;
import java.util.List;

/**
 * Media metadata read by the player from a source: container format, bitrate, the serving address and
 * response header, and its tracks.
 */
public class ApolloMetaData {
    public String format;
    public long bitrate;
    public String ip;
    public String header;
    /** Length of the source in milliseconds; 0 when the demuxer gives none. */
    public long durationMs;
    public List<TrackInfo> trackList = new ArrayList<>();

    /** One track of the source. */
    public static class TrackInfo {
        public static final int TYPE_UNKNOWN = 0;
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_AUDIO = 2;
        public static final int TYPE_SUBTITLE = 3;

        public int type = TYPE_UNKNOWN;
        public int index;
        public String title;
        public String language;
        /** Codec name as the demuxer reports it, e.g. "subrip" or "hdmv_pgs_subtitle". */
        public String codec;
        /** Id of the resource a plugin (external) track was loaded from. */
        public String resourceID;
        /** True for a track added from outside the source (an external subtitle or audio file). */
        public boolean isPlugin;

        public boolean isVideo() {
            return type == TYPE_VIDEO;
        }

        public boolean isAudio() {
            return type == TYPE_AUDIO;
        }

        public boolean isSubtitle() {
            return type == TYPE_SUBTITLE;
        }

        /**
         * The track language's name in the user's locale (e.g. "English" for "en"), or null when the
         * track has no language or the platform knows no name for it.
         */
        public String getSuggestLanguageDisplayName() {
            if (language == null || language.isEmpty()) return null;
            String name = java.util.Locale.forLanguageTag(language).getDisplayLanguage();
            return name.isEmpty() || name.equalsIgnoreCase(language) ? null : name;
        }

        /** Bitmap subtitles (PGS, DVD, DVB) cannot be restyled as text. */
        public boolean isGraphicSubtitle() {
            if (!isSubtitle() || codec == null) return false;
            String codecName = codec.toLowerCase(java.util.Locale.ROOT);
            return codecName.contains("pgs") || codecName.equals("dvd_subtitle") || codecName.equals("dvb_subtitle") || codecName.equals("xsub");
        }
    }
}
