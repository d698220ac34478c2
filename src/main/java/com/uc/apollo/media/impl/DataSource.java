package com.uc.apollo.media.impl;

/**
 * What a player plays: a URI (DataSourceURI) or an open file (DataSourceFD).
 */
public abstract class DataSource {

    /** Releases whatever the source holds once the player is done with it. */
    public void reset() {
    }

    public static final class Tools {
        private Tools() {
        }

        /** The source's URL, or null when it is not a URI source. */
        public static String getUrl(DataSource source) {
            if (source instanceof DataSourceURI && ((DataSourceURI) source).uri != null) {
                return ((DataSourceURI) source).uri.toString();
            }
            return null;
        }
    }
}
