// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.media.widget;

import android.content.Context;

public class SurfaceProviderAdapter {
    public SurfaceProviderAdapter() {}

    /** A new surface provider for the context; the flag is taken but this stand-in has one kind of surface. */
    public static SurfaceProvider create(Context context, boolean flag) {
        return new SurfaceProvider(context);
    }
}
