/*
 * Chooses which RenderTarget overlay to build for the document preview. getRenderType prefers a
 * developer setting, then a remote config value cached for the process, and falls back to the
 * quadrilateral line type when both are empty. create maps the type code to a renderer and returns
 * null for "-1".
 */
package com.alrivik.feature.study.main.detector.render;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.uc.sdk.cms.CMSService;
import com.alrivik.model.SettingFlags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QSCustomRenderFactory {

    /**
     * A source-only annotation that lists the accepted codes; it does not reject other strings at
     * runtime.
     */
    @StringDef({DOC_RENDER_TYPE.NULL, DOC_RENDER_TYPE.RECT_CONNER_TYPE, DOC_RENDER_TYPE.QUADRILATERAL_CONNER_TYPE, DOC_RENDER_TYPE.QUADRILATERAL_LINE_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface DOC_RENDER_TYPE {
        String NULL = "-1";
        String RECT_CONNER_TYPE = "1";
        String QUADRILATERAL_CONNER_TYPE = "2";
        String QUADRILATERAL_LINE_TYPE = "3";
    }

    @Nullable
    public static RenderTarget create(Context context, SKCameraPreviewView previewView) {
        @DOC_RENDER_TYPE
        String configInt = getRenderType();
        switch (configInt) {
            case DOC_RENDER_TYPE.NULL:
                return null;
            case DOC_RENDER_TYPE.RECT_CONNER_TYPE:
                return new ConnorTipsRender(context, previewView, true);
            case DOC_RENDER_TYPE.QUADRILATERAL_CONNER_TYPE:
                return new ConnorTipsRender(context, previewView, false);
            case DOC_RENDER_TYPE.QUADRILATERAL_LINE_TYPE:
                return new QuadrilateralRender(context, previewView);
            // Any other code, such as an unexpected remote value, gets the bounding-box corner
            // renderer.
            default:
                return new ConnorTipsRender(context, previewView, true);
        }
    }

    /**
     * Cached even when empty, so the remote value is fetched only once per process; an empty cache
     * still resolves to the line type.
     */
    private static String cachedRenderType;

    @NonNull
    @DOC_RENDER_TYPE
    public static String getRenderType() {
        // A non-empty developer setting wins on every call and bypasses the cache.
        String debugType = SettingFlags.getString("dev_camera_real_doc_render_type", null);
        if (!TextUtils.isEmpty(debugType)) {
            return debugType;
        }
        if (cachedRenderType == null) {
            cachedRenderType = CMSService.getInstance().getParamConfig("doc_scan_real_render_type", "");
        }
        String type = TextUtils.isEmpty(cachedRenderType) ? DOC_RENDER_TYPE.QUADRILATERAL_LINE_TYPE : cachedRenderType;
        return type;
    }
}
