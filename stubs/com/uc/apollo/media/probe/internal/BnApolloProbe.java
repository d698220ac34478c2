// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.media.probe.internal;

public class BnApolloProbe {
    public BnApolloProbe() {}
    public static com.uc.apollo.media.probe.internal.BnApolloProbe create(android.content.Context a0) { return null; }
}
