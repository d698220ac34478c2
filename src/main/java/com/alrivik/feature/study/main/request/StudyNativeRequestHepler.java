/*
 * Builds and runs image-based question search requests. buildRequestChain wires its stages in a
 * fixed order on a background executor: base URL, signed URL with headers, JSON body, network
 * search, then parsing. requestSolvedAnswer adds timing and stats on top of that chain. The
 * RequestParam subclasses differ by method name and default extend entries, and they feed both the
 * URL parameters and the body's "extend" object; ImageProcessParam carries the image limits, clip
 * rect, cache item and request type.
 */
package com.alrivik.feature.study.main.request;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import codec.UrlCodec;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import studyparams.StudyParamKeys;
import urlutil.UrlUtils;
import app.scan.vmodel.ExtendedViewModelHub;

/**
 * 学习相机 - 发起图片搜题请求
 */
public class StudyNativeRequestHepler {

    /**
     * 生成Request_id
     */
    public static String createRequestId() {
        // The id is the utdid, the low 24 bits of nanoTime and a random int, joined by dashes: a
        // nanoTime of 0x12345678 keeps 0x345678, which is 3430008. The random int can be negative,
        // so the last part may start with a minus sign.
        Random random = new Random();
        long time = System.nanoTime();
        int rand = random.nextInt();
        return UtdidProvider.getUtdid() + "-" + (time & 0xFFFFFF) + "-" + rand;
    }

    /**
     * Builds an upload URL directly, outside the request chain, so it carries no chid, token or
     * signature. It takes the configured base, the rare-word tab fields, host view-model values
     * with defaults, and tradeIn URL-encoded as "photo".
     */
    public static String buildRequestUrl(@NonNull ExtendedViewModelHub extendedViewModelHub, @NonNull String tradeIn) throws UnsupportedEncodingException {
        String default_host = "https://search-service.example/api/rest";
        String url_pattern = "%s?format=json&uc_param_str=dsdnfrpfbivessbtbmnilauputogpintnwmtsvcpprsnchmi&fr=android";
        String requestUrl = CMSService.getInstance().getParamConfig("cd_study_request_default_pre_url", String.format(url_pattern, default_host));
        // The photo field of this param stays unset, so buildParamMap adds no photo and only the
        // explicit one appended at the end appears.
        UploadParam params = new UploadParam(NorsaNixID.RARE_WORD);
        params.entry = extendedViewModelHub.getHost().getValue(StudyParamKeys.STUDY_ENTRY, "default");
        params.queryFrom = extendedViewModelHub.getHost().getValue(StudyParamKeys.STUDY_QUERY_FROM, "scan");
        params.querySource = extendedViewModelHub.getHost().getValue(StudyParamKeys.STUDY_QUERY_SOURCE, "default");

        HashMap<String, String> paramsMap = params.buildParamMap();
        paramsMap.put("app_version", "10.0.0.141");
        paramsMap.put("sver", "release");
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            requestUrl = UrlUtils.addParam(requestUrl, entry.getKey(), entry.getValue());
        }
        requestUrl = UrlUtils.addParam(requestUrl, "photo", URLEncoder.encode(tradeIn, "UTF-8"));
        return requestUrl;
    }

    @Deprecated
    public static Observable<QuestionSolvedResponseParser.AnswerDataWrapper> requestSolvedAnswer(@NonNull RequestParam<?> requestParams, @NonNull ImageProcessParam param, @Nullable HashMap<String, String> extraStatMap) {
        Logger2.check(requestParams != null);
        Logger2.check(param != null);
        // This one-element array is written by StartTimeConsumer and read by SearchStatFunction.
        long[] start = new long[1];
        Observable<QuestionSolvedResponseParser.AnswerDataWrapper> observable = buildRequestChain(requestParams, param, false)
                .map(new SearchStatFunction(requestParams, extraStatMap, start));
        StartTimeConsumer onSubscribe = new StartTimeConsumer(start);
        Action onDispose = Functions.EMPTY_ACTION;
        if (onDispose == null) {
            throw new NullPointerException("onDispose is null");
        }
        // ObservableDoOnLifecycle runs onSubscribe each time a subscriber subscribes, so the clock
        // starts at subscription rather than when this method returns.
        return new ObservableDoOnLifecycle<>(observable, onSubscribe, onDispose);
    }

    public static Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> buildRequestChain(
            @NonNull RequestParam<?> requestParams,
            @NonNull ImageProcessParam param,
            boolean checkChid) {
        Logger2.check(requestParams != null);
        Logger2.check(param != null);
        // A new map is created for each chain: RequestUrlFunction fills it, and
        // ResponseHandlerFunction and ErrorConsumer read it, so concurrent requests do not share
        // fields.
        final HashMap<String, String> map = new HashMap<>();
        // The "" seed only starts the chain and is ignored by PreUrlFunction. subscribeOn moves
        // every stage onto the background executor, using workers that are not interruptible.
        return Observable.just("")
                .map(new PreUrlFunction(requestParams))
                .map(new RequestUrlFunction(requestParams, map, param))
                .map(new JsonBodyFunction(param, requestParams))
                .flatMap(new ResponseHandlerFunction(param, map, checkChid))
                .map(new AnswerParseFunction())
                .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false));
    }

    /**
     * Search request with method "photo.search" and a "client" extend entry. A non-null subTab
     * supplies the tab, sub tab and product.
     */
    public static class SearchParam extends RequestParam {

        public SearchParam(NorsaNixID subTab) {
            super("photo.search");
            addExtend("client", "uc_photo");
            if (subTab != null) {
                this.tabType = subTab.getTab();
                this.subTab = subTab.getSubTab();
                this.product = subTab.getProduct();
            }
        }

        @Override
        public RequestParam createCopy() {
            // Passing null makes the constructor skip the tab fields; copy() then fills them from
            // the original.
            return new SearchParam(null);
        }
    }

    /**
     * Upload request with method "photo.upload" and no default extend entries.
     */
    public static class UploadParam extends RequestParam {

        public UploadParam(NorsaNixID subTab) {
            super("photo.upload");
            if (subTab != null) {
                this.tabType = subTab.getTab();
                this.subTab = subTab.getSubTab();
                this.product = subTab.getProduct();
            }
        }

        @Override
        public RequestParam createCopy() {
            return new UploadParam(null);
        }
    }

    /**
     * Same method and fields as UploadParam, plus a toString for printing the request fields.
     */
    public static class CalculationParam extends RequestParam {

        public CalculationParam(NorsaNixID subTab) {
            super("photo.upload");
            if (subTab != null) {
                this.tabType = subTab.getTab();
                this.subTab = subTab.getSubTab();
                this.product = subTab.getProduct();
            }
        }

        @Override
        public RequestParam createCopy() {
            return new CalculationParam(null);
        }

        //打印请求参数字段
        @Override
        public String toString() {
            // The printed fields leave out photo, aggReqType and the ali fields.
            return "CalculationParam{" +
                    "method='" + method + '\'' +
                    ", request_url='" + preUrl + '\'' +
                    ", tab_type='" + tabType + '\'' +
                    ", sub_tab='" + subTab + '\'' +
                    ", qc_mode='" + qcMode + '\'' +
                    ", query_from='" + queryFrom + '\'' +
                    ", product='" + product + '\'' +
                    ", query_source='" + querySource + '\'' +
                    ", qc_type='" + qcType + '\'' +
                    ", entry='" + entry + '\'' +
                    ", captureRotation=" + captureRotation +
                    ", extendsMap=" + extendsMap +
                    '}';
        }
    }

    /**
     * Upload request that carries the source and target languages as extend entries.
     */
    public static class TranslateUploadParam extends RequestParam {

        public TranslateUploadParam(NorsaNixID subTab, String srcLang, String dstLang) {
            super("photo.upload");
            if (subTab != null) {
                this.tabType = subTab.getTab();
                this.subTab = subTab.getSubTab();
                this.product = subTab.getProduct();
            }
            addExtend("src_lang", srcLang);
            addExtend("dst_lang", dstLang);
        }

        @Override
        public RequestParam createCopy() {
            // The copy first gets null language entries; copy() then replaces them with the
            // original's values through putAll.
            return new TranslateUploadParam(null, null, null);
        }
    }

    /**
     * Search request like SearchParam, with an additional question_source entry set to "college".
     */
    public static class CollegeSearchParam extends RequestParam {

        public CollegeSearchParam(NorsaNixID subTab) {
            super("photo.search");
            addExtend("client", "uc_photo");
            if (subTab != null) {
                this.tabType = subTab.getTab();
                this.subTab = subTab.getSubTab();
                this.product = subTab.getProduct();
            }
            addExtend("question_source", "college");
        }

        @Override
        public RequestParam createCopy() {
            return new CollegeSearchParam(null);
        }
    }

    /**
     * T is the concrete subclass, so each setter returns that subtype and calls can be chained.
     * The returned value comes from an unchecked cast that holds only when a subclass passes
     * itself as T.
     */
    public static abstract class RequestParam<T extends RequestParam> {

        //请求方法 必填
        protected final String method;
        //可主动配置的请求地址前缀，默认不填
        @Nullable
        protected String preUrl;
        //请求入口的tab 可选
        protected String tabType;
        // 用于区分tagtype 下的 子tag 可选
        protected String subTab;
        //扫码相机的模式，默认 normal
        protected String qcMode = "normal";
        //扫码入口的唯一标识
        protected String queryFrom;
        protected String product;
        //搜题来源，默认 default
        protected String querySource = "default";
        //相机类型，默认 native
        protected String qcType = "native";
        //相机拉起入口
        protected String entry;
        //拍摄照片的旋转角度 以角度枚举：正0 90 180 270   默认填 0
        protected int captureRotation = 0;
        //拍摄照片数据
        protected String photo;
        //扩展参数
        protected final HashMap<String, String> extendsMap = new HashMap<>();
        protected String aggReqType;
        protected String aliScene;
        protected String aliToken;
        protected String aliSig;
        protected String aliSessionId;

        public RequestParam(String method) {
            this.method = method;
        }

        public abstract T createCopy();

        /**
         * Subclasses supply a blank instance through createCopy, and this method copies the shared
         * fields onto it. photo, aliScene, aliToken, aliSig and aliSessionId are not copied and
         * stay at their defaults in the copy.
         */
        @CallSuper
        @NonNull
        public T copy() {
            T copy = createCopy();
            copy.preUrl = preUrl;
            copy.tabType = tabType;
            copy.subTab = subTab;
            copy.qcMode = qcMode;
            copy.queryFrom = queryFrom;
            copy.product = product;
            copy.querySource = querySource;
            copy.qcType = qcType;
            copy.entry = entry;
            copy.captureRotation = captureRotation;
            // The copy's own map receives the entries, so a later addExtend on either object does
            // not affect the other.
            copy.extendsMap.putAll(extendsMap);
            copy.aggReqType = aggReqType;
            return copy;
        }

        public String getPreUrl() {
            return preUrl;
        }

        /** The configured address prefix (preUrl); the error book appends the image key to it. */
        public String getBaseUrl() {
            return getPreUrl();
        }

        public T addExtend(String name, String value) {
            extendsMap.put(name, value);
            return (T) this;
        }

        public T setAggReqType(String aggReqType) {
            this.aggReqType = aggReqType;
            return (T) this;
        }

        public T setAliScene(String aliScene) {
            this.aliScene = aliScene;
            return (T) this;
        }

        public T setAliSessionId(String aliSessionId) {
            this.aliSessionId = aliSessionId;
            return (T) this;
        }

        public T setAliSig(String aliSig) {
            this.aliSig = aliSig;
            return (T) this;
        }

        public T setAliToken(String aliToken) {
            this.aliToken = aliToken;
            return (T) this;
        }

        /**
         * 拍摄照片的旋转角度 以角度枚举：正0 90 180 270   默认填 0
         */
        public T setCaptureRotation(int captureRotation) {
            this.captureRotation = captureRotation;
            return (T) this;
        }

        public T setEntry(String entry) {
            this.entry = entry;
            return (T) this;
        }

        public T setPhoto(String photo) {
            this.photo = photo;
            return (T) this;
        }

        public T setQcMode(String qcMode) {
            this.qcMode = qcMode;
            return (T) this;
        }

        public T setQueryFrom(String queryFrom) {
            this.queryFrom = queryFrom;
            return (T) this;
        }

        public T setQuerySource(String querySource) {
            this.querySource = querySource;
            return (T) this;
        }

        public T setPreUrl(@Nullable String preUrl) {
            this.preUrl = preUrl;
            return (T) this;
        }

        public T setSubTab(String subTab) {
            this.subTab = subTab;
            return (T) this;
        }

        public T setTabType(String tabType) {
            this.tabType = tabType;
            return (T) this;
        }

        /**
         * Fixed keys are written after the extend entries, so they win on a name clash. Null field
         * values are stored as null entries. photo is added only when non-empty, encoded with
         * UrlCodec. The ali fields are not included here; they reach the server only through the
         * JSON body.
         */
        public HashMap<String, String> buildParamMap() {
            HashMap<String, String> map = new HashMap<>(16);
            map.putAll(extendsMap);

            map.put("tab_type", tabType);
            map.put("sub_tab", subTab);
            map.put("qc_mode", qcMode);
            map.put("query_from", queryFrom);
            map.put("product", product);
            map.put("query_source", querySource);
            map.put("method", method);
            map.put("qc_type", qcType);
            map.put("entry", entry);
            map.put("agg_req_type", aggReqType);
            if (!TextUtils.isEmpty(photo)) {
                map.put("photo", UrlCodec.encode(photo));
            }
            return map;
        }
    }

    /**
     * Image settings for one request: size limits fixed at construction, plus a mutable cache
     * item, image URL, request type and clip rect.
     */
    public static class ImageProcessParam {
        private final float mMaxFileSize;
        private final float mMaxShotSide;
        private CacheItem mCacheData;
        private String mImageUrl;
        @REQUEST_TYPE
        private String mRequestType;
        /**
         * 裁剪的矩形区域
         */
        private float[] mClipRect;

        public ImageProcessParam(float maxFileSize, float maxShotSide) {
            // A zero argument selects the default: new ImageProcessParam(0f, 2048f) stores 512000
            // and 2048.
            mMaxFileSize = maxFileSize == 0f ? 512000.0F : maxFileSize;
            mMaxShotSide = maxShotSide == 0f ? 1024.0F : maxShotSide;
        }

        public ImageProcessParam copy() {
            // The stored limits are never zero, so passing them back through the constructor keeps
            // them unchanged. The clip rect array is shared by reference, not cloned.
            ImageProcessParam newObj = new ImageProcessParam(mMaxFileSize, mMaxShotSide);
            newObj.mClipRect = mClipRect;
            newObj.mCacheData = mCacheData;
            newObj.mImageUrl = mImageUrl;
            newObj.mRequestType = mRequestType;
            return newObj;
        }

        public CacheItem getCacheData() {
            return mCacheData;
        }

        public float[] getClipRect() {
            return mClipRect;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public float getMaxFileSize() {
            return mMaxFileSize;
        }

        public float getMaxShotSide() {
            return mMaxShotSide;
        }

        @REQUEST_TYPE
        public String getRequestType() {
            return mRequestType;
        }

        public ImageProcessParam setRequestType(@REQUEST_TYPE String requestType) {
            mRequestType = requestType;
            return this;
        }

        public ImageProcessParam setCacheData(CacheItem cacheData) {
            mCacheData = cacheData;
            return this;
        }

        public ImageProcessParam setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
            // Setting an image URL also sets the request type to "imageUrl", replacing any earlier
            // setRequestType value; a later setRequestType call replaces it again.
            mRequestType = "imageUrl";
            return this;
        }

        @Override
        public String toString() {
            return "ImageProcessParam{" +
                    "mClipRect=" + Arrays.toString(mClipRect) +
                    ", mMaxFileSize=" + mMaxFileSize +
                    ", mMaxShotSide=" + mMaxShotSide +
                    ", mCacheData=" + mCacheData +
                    ", mImageUrl='" + mImageUrl + '\'' +
                    ", mRequestType='" + mRequestType + '\'' +
                    '}';
        }

        @interface REQUEST_TYPE {
        }
    }
}
