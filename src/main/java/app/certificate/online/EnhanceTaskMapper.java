/*
 * Maps the previous step's output string to an Observable that runs the enhance chain. It picks
 * the input image: the clothes path when the task has one, otherwise the "image_v2_save_path"
 * field of the JSON cache key. It then chooses one of three chains: a local clothes change reusing
 * a cached base-cloth result, an online request with clothes, or an online request without a
 * clothes change. The chosen chain and tag go to EnhanceMixPublisher.
 */
package app.certificate.online;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import java.util.HashMap;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class EnhanceTaskMapper implements Function {

    public final CertBaseTask task;
    public final ClothesModel clothes;
    public final FilterEffect filter;
    public final HashMap params;

    public EnhanceTaskMapper(CertBaseTask task, ClothesModel clothes, FilterEffect filter, HashMap params) {
        this.task = task;
        this.clothes = clothes;
        this.filter = filter;
        this.params = params;
    }

    @Override
    public final Object apply(Object o) {
        ClothesModel clothes = this.clothes;
        FilterEffect filter = this.filter;
        String prevOutput = (String) o;
        CertBaseTask task = this.task;
        String imagePath;
        if (!task.hasClothesPath()) {
            JSONObject cache = JSON.parseObject(task.certificateParams.getCacheKey());
            // When the stored key does not yield a JSON object, the stream fails with code -199
            // instead of building a chain.
            if (cache == null) {
                return Observable.error(new RxCustomException(-199, "enhance算法异常: mResourceCachePath == null"));
            }
            imagePath = (String) cache.get("image_v2_save_path");
        } else {
            imagePath = task.getClothesPath();
        }
        ProcessChainBuilder chain;
        String taskTag;
        // A clothes change is attempted only when the previous output is non-empty and the clothes
        // model is not the origin one. Every other case goes to the online request with false.
        if (!TextUtils.isEmpty(prevOutput) && !clothes.isOrigin()) {
            String cacheKey = task.buildCacheKeyWith(filter.mType, "base_cloth");
            // A non-empty label under the filter type plus "base_cloth" key means a base-cloth
            // result is already cached for this filter.
            String cachedPath = task.certificateParams.getOrCreateParam(cacheKey).getLabel();
            if (!TextUtils.isEmpty(cachedPath)) {
                ULog.i("Certificate-Walle-Task", "有base服装缓存: getEnhanceCacheTask() " + cacheKey);
                chain = ProcessChainBuilder.fromNode(new ClothesProcessNode(task, "enhance_response", true, cachedPath, clothes, prevOutput));
                HashMap params = this.params;
                // "request_count" must be present as a numeric string, or parseInt throws. It is
                // reduced by one, so "3" becomes "2", and "fast_change_cloth" is set to "1". These
                // changes are made on the shared params map.
                int requestCount = Integer.parseInt((String) params.get("request_count"));
                params.put("fast_change_cloth", "1");
                params.put("request_count", String.valueOf(requestCount - 1));
                taskTag = "enhance_local";
            } else {
                ULog.i("Certificate-Walle-Task", "无base服装缓存: getEnhanceRequestTask(true) " + cacheKey);
                // Here the final argument is true, marking a clothes-change request. The branch
                // below passes false.
                chain = task.buildEnhanceProcess(filter, clothes, imagePath, prevOutput, true);
                taskTag = "enhance_online";
            }
        } else {
            ULog.i("Certificate-Walle-Task", "cms无服装资源/无换装: getEnhanceRequestTask(false)");
            chain = task.buildEnhanceProcess(filter, clothes, imagePath, prevOutput, false);
            taskTag = "enhance_online";
        }
        return Observable.create(new EnhanceMixPublisher(task, chain, filter, clothes, taskTag));
    }
}
