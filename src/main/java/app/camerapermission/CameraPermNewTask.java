/*
 * Runnable that sends a camera_perm_new stat event with ev_ct set to visual, plus the given
 * extras.
 */
package app.camerapermission;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class CameraPermNewTask implements Runnable {

    /**
     * 摄像头权限埋点数据
     */
    public final HashMap extras;

    public CameraPermNewTask(HashMap extras) {
        this.extras = extras;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct","visual");
        // Extras are added after ev_ct, so an ev_ct key in extras overrides it.
        params.putAll(extras);
        StatAgent.onEvent("camera_perm_new", params);
    }
}
