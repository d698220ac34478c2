/*
 * Warms a connection to a URL. ChunkUploadTask.preconnect gets the first chance. Only when it
 * returns false is the URL given to UnetManager.addPreconnection, together with whether
 * ChunkUploadTask treats it as a target host. Exceptions are caught and passed to Logger2.error.
 */
package app.net.preconnect;

import com.uc.base.net.unet.impl.UnetManager;

import app.context2.Logger2;

import app.chunkupload.ChunkUploadTask;

/**
 * 预连接服务
 */
public class Preconnector {

    // 预连接接口
    public static void preconnect(String url) {
        try {
            if (!ChunkUploadTask.preconnect(url)) {
                UnetManager.getInstance().addPreconnection(
                        url, 1, ChunkUploadTask.isTargetHost(url)
                );
            }
        } catch (Exception e) {
            try {
                Logger2.error("", e);
            } catch (Exception ex) {
                Logger2.error("", ex);
            }
        }
    }

}
