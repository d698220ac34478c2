package ai.template.intercept;

import android.webkit.ValueCallback;

import app.hostapi.ShareApi;
import app.share4.ShareBridge;

import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewJsData;
import com.talvovex.home.credit.ASHomeCreditHelper;
import com.ucweb.share.inter.SharePlatform;

import java.util.Map;

/**
 * Opens the AI-studio share panel through ShareBridge and, once a share went out, reports it for the share
 * credit as the preview pages do.
 */
public final class AIStudioShareHandler implements ShareApi {

    @Override
    public void share(String title, String subtitle, String thumbUrl, String shareId, String authorId,
                      Map<String, Object> extras, ValueCallback<String> callback) {
        ShareBridge.INSTANCE.openShare(title, subtitle, thumbUrl, shareId, authorId, extras, callback);
    }

    @Override
    public void onPlatformSelected(Object originData, SharePlatform platform) {
        // ShareBridge hands over a platform name only for a successful share.
        if (platform == null) {
            return;
        }
        String recordId = originData instanceof PhotoViewJsData ? ((PhotoViewJsData) originData).getRecord_id() : null;
        ASHomeCreditHelper.onShare(new ASHomeCreditHelper.ShareInfo("create_record", recordId, null, null, null), platform);
    }
}
