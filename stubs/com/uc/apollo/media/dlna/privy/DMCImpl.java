// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.media.dlna.privy;

import com.uc.apollo.media.dlna.DLNADevInfo;
import com.uc.apollo.media.dlna.DLNAMediaControllerListener;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** No DLNA stack here: no device is ever found; listeners are only kept. */
public class DMCImpl {
    private static final List<DLNAMediaControllerListener> listeners = new CopyOnWriteArrayList<>();

    public DMCImpl() {}
    public static void addListener(DLNAMediaControllerListener listener) { if (listener != null && !listeners.contains(listener)) listeners.add(listener); }
    public static void removeListener(DLNAMediaControllerListener listener) { listeners.remove(listener); }
    public static void close() { }
    public static Collection<DLNADevInfo> devInfos() { return Collections.emptyList(); }
    public static boolean enable() { return false; }
    public static DLNADevInfo[] getDLNADevInfos() { return new DLNADevInfo[0]; }
    public static void open() { }
    public static void pause(String a0) { }
    public static void refresh() { }
    public static void seek(String a0, int a1) { }
    public static void setUrl(String a0, String a1, String a2) { }
    public static void start(String a0) { }
    public static void stop(String a0) { }
    public static void updateCurrentPosition(String a0) { }
    public static void updateDuration(String a0) { }
}
