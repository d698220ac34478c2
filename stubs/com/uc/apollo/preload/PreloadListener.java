// Stand-in for the media-player SDK (not served by any registry): told how a media preload went.
package com.uc.apollo.preload;

import java.util.HashMap;

public interface PreloadListener {
    void onInfo(String id, int status, int errorCode, long bytes, String info, HashMap<String, String> extInfo);
}
