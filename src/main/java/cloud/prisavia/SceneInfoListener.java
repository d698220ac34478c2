package cloud.prisavia;

import android.os.Bundle;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToRequest;
import com.alrivik.feature.clouddrive.saveto.SaveToSceneConfig;
import com.alrivik.feature.clouddrive.sniffer.SnifferStateCallback;

/**
 * Continues a save-to whose parse mode first asks the server for scene info: whatever the
 * scene_predict call brings back (null on any failure) goes on to SaveToManager.parseWithSession
 * with the save's bundle, parse mode, request and callback.
 */
public class SceneInfoListener implements SaveToSceneConfig.SceneCallback {

    private final Bundle bundle;
    private final int parseMode;
    private final SaveToRequest request;
    private final boolean canShowUI;
    private final SnifferStateCallback callback;

    public SceneInfoListener(Bundle bundle, int parseMode, SaveToRequest request, boolean canShowUI,
                             SnifferStateCallback callback) {
        this.bundle = bundle;
        this.parseMode = parseMode;
        this.request = request;
        this.canShowUI = canShowUI;
        this.callback = callback;
    }

    public void onResult(SaveToSceneConfig.SceneInfo sceneInfo) {
        SaveToManager.parseWithSession(bundle, parseMode, request, canShowUI, callback, sceneInfo);
    }

    public void onSceneInfo(SaveToSceneConfig.SceneInfo sceneInfo) {
        onResult(sceneInfo);
    }
}
