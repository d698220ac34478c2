/*
 * Upload node named "filter_upload" whose network error timeout comes from a CMS parameter, with
 * 60000 ms as the fallback. On success, buildResult records the URLs and file size in the shared
 * mStatInfo map and caches the returned image bytes. It then builds a PaperInfo from the result
 * URL, the cache key, a single input path, the query URL, the label and the category. It also
 * copies extra_process_info and image_cls from the response's extJson into the node context's
 * global params, and reports the finished algorithm request to the tracer when one is set. On
 * failure, finishNode marks filter_success as 0 and returns a failed result with no data.
 */
package app.camera.request;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.util5.StringUtils2;
import app.walle.IndexedParamHolder;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import app.study.oss.ImageBytesCodec;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterUploadNode2<Global extends IndexedParamHolder> extends FilterUploadNode<Global> {
    public FilterUploadNode2() {
        super("filter_upload");
        long j;
        String paramConfig = CMSService.getInstance().getParamConfig("cms_camera_base_net_timeout_time", "");
        // A blank, unparsable or non-positive value falls back to 60000 ms. For example, "30000"
        // gives 30000, while "-5" or "abc" give 60000.
        if (!StringUtils2.isBlank(paramConfig)) {
            try {
                j = Long.parseLong(paramConfig);
                if (j <= 0) {
                    j = 60000;
                }
            } catch (Throwable unused) {
                j = 60000;
            }
        } else {
            j = 60000;
        }
        setErrorTimeout(j);
    }

    @Override
    protected void finishNode(@NonNull IProcessNode.NodeContext nodeContext, @NonNull IProcessNode.ResultCallback resultCallback) {
        // The stat map still records the failure even though no PaperInfo is produced.
        this.mStatInfo.put("filter_success", "0");
        resultCallback.onResult(false, nodeContext, null);
    }

    @Override
    protected PaperInfo buildResult(@NonNull IProcessNode.NodeContext<Global> nodeContext, Pair<PhotoResponseBean.Data, byte[]> pair, String label, int category, List<String> list) {
        String queryImgUrl = pair.first.getQueryImgUrl();
        List<String> queryImgUrlList = pair.first.getQueryImgUrlList();
        String retImgUrl = pair.first.getRetImgUrl();
        this.mStatInfo.put("filter_success", "1");
        if (queryImgUrl != null && !queryImgUrl.isEmpty()) {
            this.mStatInfo.put("filter_origin_url", queryImgUrl);
            // The compression stats take the same query URL, but only when it is non-empty.
            this.compressStat.uploadUrl = queryImgUrl;
        }
        if (retImgUrl != null) {
            this.mStatInfo.put("filter_result_url", retImgUrl);
        }
        // Each URL gets its own indexed key, so two URLs yield multi_origin_url_0 and
        // multi_origin_url_1.
        if (queryImgUrlList != null && !queryImgUrlList.isEmpty()) {
            for (int urlIndex = 0; urlIndex < queryImgUrlList.size(); urlIndex++) {
                this.mStatInfo.put("multi_origin_url_" + urlIndex, queryImgUrlList.get(urlIndex));
            }
        }
        String primaryPath = null;
        byte[] resultBytes = pair.second;
        String key = null;
        // With null or empty bytes, nothing is cached, the file size is logged as "0" and the
        // PaperInfo carries a null key.
        if (resultBytes != null && resultBytes.length > 0) {
            CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
            fileCache.setFilePath(ImageBytesCodec.saveToFile(resultBytes));
            CacheItem.SmartImageCache convertToSmartImageWithQuality = CacheItem.SmartImageCache.convertToSmartImageWithQuality(fileCache, 1.0f);
            // If the conversion returns null, the key stays null and no file size is recorded.
            if (convertToSmartImageWithQuality != null) {
                File file = new File(convertToSmartImageWithQuality.getPath2());
                this.mStatInfo.put("filter_file_size", String.valueOf(file.length()));
                key = convertToSmartImageWithQuality.getKey();
            }
        } else {
            this.mStatInfo.put("filter_file_size", "0");
        }
        // The input path is kept only when exactly one path was given; zero or several paths leave
        // it null.
        if (list != null && list.size() == 1) {
            primaryPath = list.get(0);
        }
        PaperInfo paperInfo2 = new PaperInfo(retImgUrl, key, primaryPath, queryImgUrl, label, category);
        HashMap<String, String> hashMap = this.mStatInfo;
        // The output path is set to the chid stat value only when the map holds that key.
        if (hashMap != null && hashMap.containsKey("chid")) {
            paperInfo2.setOutputPath(this.mStatInfo.get("chid"));
        }
        Object extJson = pair.first.getExtJson();
        if (extJson != null) {
            try {
                // extJson is re-serialised with fastjson and parsed as an org.json object, so
                // optString returns an empty string for absent keys and empty values are not
                // written to the global params. A parse failure drops only these extras, and the
                // PaperInfo is still returned.
                JSONObject jSONObject = new JSONObject(JSON.toJSONString(extJson));
                String optString = jSONObject.optString("extra_process_info");
                String optString2 = jSONObject.optString("image_cls");
                if (!TextUtils.isEmpty(optString)) {
                    nodeContext.global.putParam("extra_process_info", optString);
                }
                if (!TextUtils.isEmpty(optString2)) {
                    nodeContext.global.putParam("image_cls", optString2);
                }
                paperInfo2.setExtraJson(jSONObject);
            } catch (JSONException unused) {
            }
        }
        if (getTracer() != null) {
            HashMap<String, String> hashMap2 = this.mStatInfo;
            // chid falls back to an empty string when the stat map lacks it; this path always
            // reports success as true.
            getTracer().finishRequestAlgorithm(queryImgUrl, retImgUrl, (hashMap2 == null || !hashMap2.containsKey("chid")) ? "" : this.mStatInfo.get("chid"), nodeContext.tag, true, "");
        }
        return paperInfo2;
    }
}
