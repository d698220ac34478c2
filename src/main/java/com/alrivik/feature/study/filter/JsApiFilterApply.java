/*
 * Serves the JS call cv.applyFilter. It reads cache ids and a filter name from the arguments and
 * loads each image from CacheManager, either as a cached bitmap or by decoding stored JPEG data.
 * Each image goes through applyFilter, and the result is stored as a new cache entry. The callback
 * receives resultIds in input order, with null where an id was empty, no image loaded, the filter
 * returned nothing or processing threw. applyFilter is static and renders through
 * GpuImageBitmapUtil.
 */
package com.alrivik.feature.study.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.CacheRequest;
import com.alrivik.brivanix.cache.ImageCacheLoader;
import com.alrivik.brivanix.utils.LegacyImageUtils;

import app.context2.Logger2;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

import app.jsapi.JsApiExecutor;

import app.gpu.GpuImageBitmapUtil;

import app.filter.SaturationFilter;
import app.filter.FilterGroup;
import app.filter.GrayscaleFilter;
import app.filter.BrightnessFilter;

public class JsApiFilterApply implements JsApiExecutor {
    /**
     * The name is the string JS sends as filterType and value is a numeric code; isLocalFilter is
     * true only for the first four. Only BW, SM, GRAY and STRONG have a case in applyFilter.
     */
    public enum FilterType {
        BW_FILTER("bw", true, 0),
        GRAY_FILTER("gray", true, 1),
        STRONG_FILTER("strong", true, 2),
        SM_FILTER("sm", true, 3),
        BINARIZATION_FILTER("binarization", false, 4),
        BRIGHTENING_FILTER("filter_brightening", false, 5),
        SHARPEN_FILTER("sharpen", false, 6),
        NO_FILTER("no_filter", false, 7);

        private final String name;
        private final boolean isLocalFilter;
        private final int value;

        FilterType(String name, boolean isLocalFilter, int value) {
            this.name = name;
            this.isLocalFilter = isLocalFilter;
            this.value = value;
        }

        /**
         * Linear match on name; an unknown or null string returns null, which execute reports as
         * INVALID_PARAM.
         */
        public static FilterType toFilter(String filterType) {
            for (FilterType item : values()) {
                if (item.getName().equals(filterType)) {
                    return item;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public boolean isLocalFilter() {
            return isLocalFilter;
        }

        /**
         * Numeric counterpart of the name lookup: 0 to 7 map to the constants, and anything else
         * gives null.
         */
        public static FilterType toFilter(int value) {
            for (FilterType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Returns the filtered bitmap, or null for types without a case below, such as NO_FILTER or
     * SHARPEN_FILTER; execute then records null for that image.
     */
    public static Bitmap applyFilter(Bitmap source, @NonNull FilterType filterType) {
        Bitmap bitmapTarget = null;
        switch (filterType) {
            case BW_FILTER: {
                // gray is the output of applyDefaultFilters, and bSample is gray rendered once
                // more with b_2 at 2.0f; the shader below combines the two.
                Bitmap gray = GpuImageBitmapUtil.applyDefaultFilters(source, true);
                Bitmap bSample = GpuImageBitmapUtil.renderBitmapWithFilter(gray,
                        new jp.co.cyberagent.android.gpuimage.filter.b_2(2.0f), true);
                // Per pixel, the first texture (bSample) minus 0.05 is the threshold for the
                // second texture (gray), which setBitmap supplies. Above the threshold the pixel
                // becomes white; otherwise it becomes 0.8 of gray. With bSample 0.6 the threshold
                // is 0.55, so gray 0.7 gives 1.0 and gray 0.5 gives 0.4.
                final String BLEND_BINARIZATION = "" +
                        "varying highp vec2 textureCoordinate;\n" +
                        " varying highp vec2 textureCoordinate2;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform sampler2D inputImageTexture2; \n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     highp float blurredInput = texture2D(inputImageTexture, textureCoordinate).r;\n" +
                        "     highp float localLuminance = texture2D(inputImageTexture2, textureCoordinate2).r;\n" +
                        "     highp float thresholdResult;\n" +
                        "     highp float threshold = blurredInput - 0.05;\n" +
                        "     if (threshold < localLuminance) {\n" +
                        "           thresholdResult = 1.0;\n" +
                        "     } else {\n" +
                        "           thresholdResult = localLuminance * 0.8;\n" +
                        "     }\n" +
                        "     gl_FragColor = vec4(vec3(thresholdResult), 1.0);\n" +
                        " }";
                GPUImageTwoInputFilter twoInputFilter = new GPUImageTwoInputFilter(BLEND_BINARIZATION);
                twoInputFilter.setBitmap(gray);
                bitmapTarget = GpuImageBitmapUtil.renderBitmapWithFilter(bSample, twoInputFilter, true);
                // Both intermediate bitmaps feed the final render, so they are recycled only after
                // it; a recycle failure is ignored and the result is still returned.
                try {
                    gray.recycle();
                    bSample.recycle();
                } catch (Exception e) {
                }
                break;
            }
            case SM_FILTER: {
                Bitmap gray = GpuImageBitmapUtil.applyDefaultFilters(source, true);
                // Same pipeline as BW_FILTER; only the b_2 parameter differs, 1.0f here against
                // 2.0f.
                Bitmap bSample = GpuImageBitmapUtil.renderBitmapWithFilter(gray,
                        new jp.co.cyberagent.android.gpuimage.filter.b_2(1.0f), true);
                final String BLEND_BINARIZATION = "" +
                        "varying highp vec2 textureCoordinate;\n" +
                        " varying highp vec2 textureCoordinate2;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform sampler2D inputImageTexture2; \n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     highp float blurredInput = texture2D(inputImageTexture, textureCoordinate).r;\n" +
                        "     highp float localLuminance = texture2D(inputImageTexture2, textureCoordinate2).r;\n" +
                        "     highp float thresholdResult;\n" +
                        "     highp float threshold = blurredInput - 0.05;\n" +
                        "     if (threshold < localLuminance) {\n" +
                        "           thresholdResult = 1.0;\n" +
                        "     } else {\n" +
                        "           thresholdResult = localLuminance * 0.8;\n" +
                        "     }\n" +
                        "     gl_FragColor = vec4(vec3(thresholdResult), 1.0);\n" +
                        " }";
                GPUImageTwoInputFilter twoInputFilter = new GPUImageTwoInputFilter(BLEND_BINARIZATION);
                twoInputFilter.setBitmap(gray);
                bitmapTarget = GpuImageBitmapUtil.renderBitmapWithFilter(bSample, twoInputFilter, true);
                try {
                    gray.recycle();
                    bSample.recycle();
                } catch (Exception e) {
                }
                break;
            }
            case GRAY_FILTER: {
                bitmapTarget = GpuImageBitmapUtil.applyDefaultFilters(source, true);
                break;
            }
            case STRONG_FILTER: {
                // Grayscale, brightness 1.1f and saturation 0.1f are grouped into one FilterGroup
                // and rendered with a single call.
                ArrayList<GPUImageFilter> list = new ArrayList<>();
                list.add(new GrayscaleFilter());
                list.add(new BrightnessFilter(1.1f));
                list.add(new SaturationFilter(0.1f));
                FilterGroup filterGroup = new FilterGroup(list);
                bitmapTarget = GpuImageBitmapUtil.renderBitmapWithFilter(source, filterGroup, true);
                break;
            }
            default: {
                break;
            }
        }
        return bitmapTarget;
    }

    @Override
    public boolean checkAuth(String methodName, String host, String protocol) {
        // Every method, host and protocol is accepted.
        return true;
    }

    @Override
    public String execute(String methodName, JSONObject args, int callbackId, String pagerId, ResultCallback callback) {
        // Other method names get no callback; every path returns null, and results travel only
        // through the callback.
        if ("cv.applyFilter".equals(methodName)) {
            JSONArray cacheIdsArr = args.optJSONArray("brivanixCacheIds");
            // A missing or non-array brivanixCacheIds fails the whole call before any image work.
            if (cacheIdsArr == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return null;
            }
            int len = cacheIdsArr.length();
            String[] cacheIds = new String[len];
            for (int i = 0; i < cacheIdsArr.length(); i++) {
                cacheIds[i] = cacheIdsArr.optString(i);
            }
            JSONObject val = new JSONObject();
            JSONArray resultIds = new JSONArray();
            FilterType filterType = FilterType.toFilter(args.optString("filterType"));
            // A filterType that matches no name fails the call after the ids are copied but before
            // any image is loaded.
            if (filterType == null)  {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return null;
            }
            for (int index = 0; index < len; index++) {
                String cacheId = cacheIds[index];
                String resultCacheId = null;
                // Empty ids are skipped but still add an entry to resultIds, keeping positions
                // aligned: ids "a", "", "b" give three entries with the middle one null.
                if (!TextUtils.isEmpty(cacheId)) {
                    CacheItem item = CacheManager.getInstance().getCacher().get(cacheId);
                    Bitmap bitmap = null;
                    // 从缓存直接取到的位图不需回收，解码得到的需要
                    boolean needRecycle = true;
                    if (item instanceof CacheItem.BitmapCache) {
                        bitmap = ((CacheItem.BitmapCache) item).getBitmap();
                        needRecycle = false;
                    } else {
                        // Anything other than a BitmapCache, including a missing entry, is loaded
                        // as JPEG data and decoded; a failed load or decode leaves bitmap null.
                        byte[] bytes = ImageCacheLoader.load(CacheRequest.ofSource(cacheId, CacheRequest.OutputType.JPEG_DATA)).data;
                        if (bytes != null) {
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    }
                    if (bitmap == null) {
                        Logger2.error("cache bitmap is empty ");
                    } else {
                        try {
                            // Throwable is caught per image, so a failing image leaves its slot
                            // null while the remaining images are still processed.
                            Bitmap applyImg = applyFilter(bitmap, filterType);
                            if (applyImg != null) {
                                // The filtered bitmap is wrapped in a BitmapCache and converted to
                                // a SmartImageCache; that converted entry is stored, and its id is
                                // returned.
                                CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache(0L);
                                bitmapCache.setBitmap(applyImg);
                                CacheItem.SmartImageCache smartImage = CacheItem.SmartImageCache.convertToSmartImage(bitmapCache);
                                if (needRecycle) {
                                    LegacyImageUtils.safeRecycleBitmap(applyImg);
                                }
                                resultCacheId = CacheManager.getInstance().getCacher().put(smartImage);
                            }
                        } catch (Throwable t){
                            Logger2.error( "applyFilterToCacheBitmap fail: " + Log.getStackTraceString(t));
                        }
                    }
                }
                resultIds.put(resultCacheId);
            }
            // If building the result object throws, the callback receives UNKNOWN_ERROR instead of
            // partial ids.
            try {
                val.put("resultIds", resultIds);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, val));
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String methodName) {
        return false;
    }
}
