/*
 * Supplies the camera function list as a new CMS multi-data holder of CmsFunctionData entries on
 * each invoke call.
 */
package app.camera.cms;

import com.alrivik.chat.function.cms.CmsFunctionData;

import cms.config.CmsMultiDataHolder;
import kotlin.jvm.functions.Function0;

public final class CameraFunctionListProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new CmsMultiDataHolder<CmsFunctionData>("cms_ai_camera_function_list", true, CmsFunctionData.class);
    }
}
