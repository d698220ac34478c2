/*
 * Declares a request for a model's CMS config item, with the outcome delivered to a required
 * callback.
 */
package app.brivanix.download;

import androidx.annotation.NonNull;

import com.alrivik.services.cms.CmsUtils;
import com.alrivik.brivanix.MNN.download.cms.CmsNetData;

public interface ModelConfigRequester {
    void fetchModelConfig(String modelName, boolean bUpdate, @NonNull CmsUtils.CmsCallback<CmsNetData.CmsNetItem> cmsCallback);
}
