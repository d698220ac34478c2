/*
 * Builds embedded views for a WebView from the type and id found in a ZendeLorConfig's object
 * parameters. A config with id live_camera and type camera is handed to CameraEmbedProvider. Type
 * uc-native-ad goes through one lazily created WebZendeLorAdapter that this factory keeps for
 * later calls. Every other config gets null.
 */
package app.camera;

import android.content.Context;

import androidx.annotation.Nullable;

import app.zendelor.ZendeLorSwitch;

import app.livechat.artc.CameraEmbedProvider;

import com.uc.zendelor.WebZendeLorAdapter;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;

import org.jetbrains.annotations.NotNull;

public class ZendeLorFactory {
    @Nullable
    private WebZendeLorAdapter adapter = null;
    private final Context context;

    public ZendeLorFactory(Context context) {
        this.context = context;
    }

    @Nullable
    public IZendeLor createZendeLor(WebView webView, @NotNull ZendeLorConfig zendeLorConfig, IZendeLorContainer iZendeLorContainer) {
        String typeObject = (String) zendeLorConfig.mObjectParam.get("type");
        if ("live_camera".equals(zendeLorConfig.mObjectParam.get("id")) && "camera".equals(typeObject)) {
            return CameraEmbedProvider.INSTANCE.createCameraView(zendeLorConfig, context, iZendeLorContainer);
        }
        if ("uc-native-ad".equals(typeObject)) {
            if (adapter == null) {
                // The adapter is built only while both switch checks pass; if they fail it stays
                // null, this call returns null, and the checks run again on the next call.
                adapter = ZendeLorSwitch.isEnabled() && ZendeLorSwitch.enabled ? new WebZendeLorAdapter() : null;
            }
            if (adapter != null) {
                if (adapter == null) {
                    adapter = ZendeLorSwitch.isEnabled() && ZendeLorSwitch.enabled ? new WebZendeLorAdapter() : null;
                }
                return adapter.createZendeLor(webView, zendeLorConfig, iZendeLorContainer);
            }
        }
        return null;
    }
}
