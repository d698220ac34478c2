// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepForSdk {
}
