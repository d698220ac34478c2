/*
 * Pipeline step that takes the smart-image cache entry from the previous node, stores its key on
 * the shared ImageItem2 as filterKey, and wraps that key in a PaperInfo marked "filter" for
 * upload. When the owning task has request parameters, it copies the genre, the product label, the
 * CMS resource value, the meta info and each entry of the optional extra-info JSON into the upload
 * params. It then reports success with the PaperInfo as its output.
 */
package com.alrivik.feature.study.main.gengalcontainer;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.brivanix.cache.CacheItem;

import app.capture.PaperInfo;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

class FilterUploadNode extends IProcessNode{
    final GenealContainerTask owner;

    FilterUploadNode(GenealContainerTask owner, String nodeName) {
        super(nodeName);
        this.owner = owner;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
        // The input must be a SmartImageCache; any other cache type makes this cast throw before
        // the callback is called.
        CacheItem.SmartImageCache cache = (CacheItem.SmartImageCache) data;
        ImageItem2 item = (ImageItem2) context.global;
        item.filterKey = cache.getKey();
        PaperInfo uploadInfo = new PaperInfo(null, null, item.filterKey,
                null, "filter", -1);
        if (owner.config != null && owner.config.mReqParams != null) {
            uploadInfo.putParam("genre", owner.config.mReqParams.mGenre);
            uploadInfo.putTag("genre", owner.config.mReqParams.mGenre);
            uploadInfo.setLabel(owner.config.mReqParams.mProduct);
            Map<String, String> map = new HashMap<>();
            map.put("cms_resource", CMSService.getInstance().getParamConfig(owner.config.mReqParams.mCmsResource, null));
            map.put("meta_info", owner.config.mReqParams.mMetaInfo);
            uploadInfo.getParams().putAll(map);
            // Extra-info entries are added after genre, cms_resource and meta_info, so a key with
            // the same name overwrites them. For example, {"a":1,"b":"x"} adds a="1" and b="x".
            // Parse errors are swallowed, and so is a null value, whose toString throws; entries
            // added before that point stay.
            if (!StringUtils2.isBlank(owner.config.mReqParams.mExtInfo)) {
                try {
                    JSONObject info = JSON.parseObject(owner.config.mReqParams.mExtInfo);
                    if (!info.isEmpty()) {
                        for (Map.Entry<String, Object> entry : info.entrySet()) {
                            uploadInfo.putParam(entry.getKey(), entry.getValue().toString());
                        }
                    }
                } catch (Throwable ignore) {

                }
            }
        }
        callback.onResult(true, context, uploadInfo);

    }
}
