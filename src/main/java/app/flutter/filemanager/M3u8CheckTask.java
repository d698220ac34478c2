/*
 * Checks a list of URL strings with M3U8Util.canReadWrite and replies true only when every one
 * passes. The first failure posts a false reply and stops the scan; an empty list replies true.
 */
package app.flutter.filemanager;

import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class M3u8CheckTask implements Runnable {
    public final List urls;
    public final MethodChannel.Result result;

    public M3u8CheckTask(List urls, MethodChannel.Result result) {
        this.urls = urls;
        this.result = result;
    }

    @Override
    public final void run() {
        for (String str : (List<String>) this.urls) {
            if (!M3U8Util.canReadWrite(str)) {
                ThreadManager.post(2, new ReplyFalseOnInvalidTask(this.result));
                return;
            }
        }
        ThreadManager.post(2, new ReplyTrueTask(this.result));
    }
}
