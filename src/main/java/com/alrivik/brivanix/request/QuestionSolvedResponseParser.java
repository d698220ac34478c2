/*
 * Defines the fastjson-bound model of a question-solving answer and post-processes it into URLs
 * for display. AnswerData nests Data0, which holds the web view URL and result type, then Data1,
 * then Data2, which holds photo logs, questions and the query image. AnswerDataWrapper pairs that
 * model with the HTTP status, error text and stat info. parseResult fills the wrapper's two
 * derived fields: the web view URL forced to qc_type=native, and the query image URL carrying the
 * request's width and height, which is then encoded into the web view URL's photo parameter.
 * getPhotoLogs walks the same chain, with a null check at every level.
 */
package com.alrivik.brivanix.request;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.brivanix.cache.ImageSource;
import com.ucweb.common.util.network.URLUtil;

import app.util5.StringUtils2;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionSolvedResponseParser {

    @Keep
    public QuestionSolvedResponseParser() {
    }

    /**
     * One solved item; every field is kept as a string under its JSON name.
     */
    @Keep
    public static class Question {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "answer")
        public String answer;
        @JSONField(name = "sourceType")
        public String sourceType;
        @JSONField(name = "styleType")
        public String styleType;
        @JSONField(name = "grade")
        public String grade;
        @JSONField(name = "course")
        public String course;

        @Override
        public String toString() {
            return "Question{" +
                    "id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    ", answer='" + answer + '\'' +
                    ", sourceType='" + sourceType + '\'' +
                    ", styleType='" + styleType + '\'' +
                    ", grade='" + grade + '\'' +
                    ", course='" + course + '\'' +
                    '}';
        }
    }

    /**
     * Innermost payload; questions, query_img and styleType may be absent. query_img is the image
     * URL that parseResult extends with width and height.
     */
    @Keep
    public static class Data2 {
        @JSONField(name = "photo_logs")
        public PhotoLogs photoLogs;

        @JSONField(name = "question_num")
        public int questionNum;

        @Nullable
        @JSONField(name = "questions")
        public List<Question> questions;

        @Nullable
        @JSONField(name = "query_img")
        public String query_img;

        @Nullable
        @JSONField(name = "styleType")
        public String styleType;

        @Keep
        public Data2() {

        }

        @Override
        public String toString() {
            return "Data2{" +
                    "photoLogs=" + photoLogs +
                    ", query_img='" + query_img + '\'' +
                    ", questions=" + questions +
                    '}';
        }
    }

    /**
     * Extra wrapper level holding only Data2 under "data".
     */
    @Keep
    public static class Data1 {
        @JSONField(name = "data")
        public Data2 data;

        @Override
        public String toString() {
            return "Data1{" +
                    "data=" + data +
                    '}';
        }
    }

    /**
     * A data_type of "no-result" marks an answer without a result in hasValidQuestionAnswer, and
     * webView is the page URL that parseResult rewrites.
     */
    @Keep
    public static class Data0 {
        @JSONField(name = "hid")
        public String hid;

        @JSONField(name = "data_type")
        public String data_type;

        @JSONField(name = "webView")
        public String webView;

        @JSONField(name = "data")
        public Data1 data;

        @Override
        public String toString() {
            return "Data0{" +
                    "hid='" + hid + '\'' +
                    ", data_type='" + data_type + '\'' +
                    ", webView='" + webView + '\'' +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Top-level JSON body; its code is the body's own code, separate from the HTTP status kept in
     * the wrapper.
     */
    @Keep
    public static class AnswerData {
        @JSONField(name = "code")
        public int code;
        @Nullable
        @JSONField(name = "data")
        public Data0 data;

        @Override
        public String toString() {
            return "AnswerData{" +
                    "code=" + code +
                    ", data=" + data +
                    '}';
        }

    }

    /**
     * webViewUrlWithPhoto and queryWithHeightWidth stay null until parseResult fills them.
     */
    @Keep
    public static class AnswerDataWrapper {
        public int httpCode;
        public String errorMessage;
        /**
         * Starts empty so callers can add stat entries without a null check.
         */
        public Map<String, String> statInfo = new HashMap<>();
        public long requestCost;
        @Nullable
        private final AnswerData data;
        @Nullable
        public JSONObject webResultContent;

        @Nullable
        public String queryWithHeightWidth;

        @Nullable
        public String webViewUrlWithPhoto;

        public AnswerDataWrapper(int httpCode, @Nullable String errorMessage, @Nullable AnswerData data) {
            this.httpCode = httpCode;
            this.errorMessage = errorMessage;
            this.data = data;
        }

        /**
         * Leaves errorMessage null.
         */
        public AnswerDataWrapper(int httpCode, @NonNull AnswerData data) {
            this.httpCode = httpCode;
            this.data = data;
        }

        @Nullable
        public AnswerData getData() {
            return data;
        }

        /**
         * Valid means HTTP 200, a parsed body and a Data0 whose data_type is not "no-result"; the
         * questions list itself is not checked.
         */
        public boolean hasValidQuestionAnswer() {
            if (httpCode != HttpURLConnection.HTTP_OK) {
                return false;
            }
            if (data == null) {
                return false;
            }

            Data0 data0 = data.data;
            if (data0 == null || TextUtils.equals(data0.data_type, "no-result")) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "AnswerDataWrapper{" +
                    "httpCode=" + httpCode +
                    ", errorMessage='" + errorMessage + '\'' +
                    ", data=" + data +
                    ", webResultContent=" + webResultContent +
                    ", queryWithHeightWidth='" + queryWithHeightWidth + '\'' +
                    ", webViewUrlWithPhoto='" + webViewUrlWithPhoto + '\'' +
                    '}';
        }
    }


    /**
     * Logging fields returned with the answer, read through getPhotoLogs.
     */
    @Keep
    public static class PhotoLogs {
        @JSONField(name = "hid")
        public String hid;

        @JSONField(name = "entry")
        public String entry;
        @JSONField(name = "tab_type")
        public String tab_type;
        @JSONField(name = "sub_tab")
        public String sub_tab;
        @JSONField(name = "query_source")
        public String query_source;
        @JSONField(name = "query_from")
        public String query_from;
        @JSONField(name = "query")
        public String query;
        @JSONField(name = "chid")
        public String chid;


        @JSONField(name = "source")
        public String source;

        @JSONField(name = "realtime_detect")
        public String realtime_detect;

        @JSONField(name = "detect_source")
        public String detectSource;

        @JSONField(name = "prefetch")
        public String prefetch;

        @JSONField(name = "b_id")
        public String b_id;

        @Override
        public String toString() {
            return "PhotoLogs{" +
                    "hid='" + hid + '\'' +
                    ", entry='" + entry + '\'' +
                    ", tab_type='" + tab_type + '\'' +
                    ", sub_tab='" + sub_tab + '\'' +
                    ", query_source='" + query_source + '\'' +
                    ", query_from='" + query_from + '\'' +
                    ", query='" + query + '\'' +
                    ", chid='" + chid + '\'' +
                    ", source='" + source + '\'' +
                    ", realtime_detect='" + realtime_detect + '\'' +
                    ", prefetch='" + prefetch + '\'' +
                    ", b_id='" + b_id + '\'' +
                    '}';
        }
    }

    /**
     * Returns null as soon as any level from the wrapper down to Data2 is missing.
     */
    @Nullable
    public static PhotoLogs getPhotoLogs(AnswerDataWrapper response) {
        if (null == response) {
            return null;
        }
        AnswerData data = response.getData();
        if (null == data || null == data.data || null == data.data.data) {
            return null;
        }
        if (null == data.data.data.data) {
            return null;
        }
        return data.data.data.data.photoLogs;
    }

    /**
     * Delegates unchanged to parseResult.
     */
    public static void bindImageSource(AnswerDataWrapper response, @Nullable ImageSource imgData) {
        parseResult(response, imgData);
    }

    public static void parseResult(AnswerDataWrapper response, @Nullable ImageSource imgData) {
        // Does nothing for a null wrapper or for a body without Data0; the query image and photo
        // steps further need Data1 and Data2.
        if (null == response) {
            return;
        }
        AnswerData data = response.getData();
        if (null == data || null == data.data) {
            return;
        }
        //如果存在答案，拼接上一个参数，区分开是native图文还是h5图文
        response.webViewUrlWithPhoto = URLUtil.addParam(URLUtil.removeParam(data.data.webView, "qc_type"), "qc_type", "native", true);

        if (null != data.data.data && null != data.data.data.data) {
            //附加上query_img的参数，后续会使用，参考后台接口的返回值，里面的query_img没有宽高信息，客户端请求的时候携带上了宽高信息
            //有时候后台返回的query_img存在带有宽高信息的结果,有的时候不存在，所以需要增加判断
            String query_img = data.data.data.data.query_img;
            // An empty query_img leaves queryWithHeightWidth null, which also skips the photo
            // rewrite below.
            if (!TextUtils.isEmpty(query_img)) {
                HashMap<String, String> paramsOfQueryImg = (HashMap<String, String>) URLUtil.parseParams(query_img);
                //若query_img里面自带了宽高数据，则直接使用
                if (!paramsOfQueryImg.containsKey("with") || !paramsOfQueryImg.containsKey("height")) {
                    // A positive request size wins: with imgData of 300 by 400, any width and
                    // height in query_img are replaced by width=300 and height=400.
                    if (null != imgData && imgData.width > 0 && imgData.height > 0) {
                        //优先使用请求时请求的宽高信息（可能是背景图片的，可能是原图片的，根据缓存的原图大小和最终请求，进过衡量来的）
                        query_img = URLUtil.removeParam(query_img, "width");
                        query_img = URLUtil.removeParam(query_img, "height");
                        query_img = URLUtil.addParam(query_img, "width",
                                String.valueOf(imgData.width), true);
                        query_img = URLUtil.addParam(query_img, "height",
                                String.valueOf(imgData.height), true);
                    } else if (StringUtils2.isNotBlank(data.data.webView) && StringUtils2.isNotBlank(URLUtil.getParam(data.data.webView, "photo"))) {
                        // 如果缓存的原图大小不存在，则从query_img中获取
                        paramsOfQueryImg = (HashMap<String, String>) URLUtil.parseParams(query_img);
                        if (paramsOfQueryImg.containsKey("with") && paramsOfQueryImg.containsKey("height")) {
                            query_img = URLUtil.addParam(query_img, "width",
                                    String.valueOf(paramsOfQueryImg.get("with")), true);
                            query_img = URLUtil.addParam(query_img, "height",
                                    String.valueOf(paramsOfQueryImg.get("height")), true);
                        }
                    }
                }
                // Stored even when no size was added, so queryWithHeightWidth is non-null whenever
                // query_img was non-empty.
                response.queryWithHeightWidth = query_img;
            }
        }

        //处理webviewUrl
        if (!TextUtils.isEmpty(response.webViewUrlWithPhoto) && !TextUtils.isEmpty(response.queryWithHeightWidth)) {
            //需要判断后台返回的photo是否带了宽高信息
            boolean needChangePhotoParam = true;
            // The existing photo value is percent-encoded, so it is decoded before looking for
            // width. If it already has width it is kept; otherwise it is removed and replaced
            // below.
            String photo = URLUtil.getParam(response.webViewUrlWithPhoto, "photo");
            if (!TextUtils.isEmpty(photo)) {
                //需要进行解码，不能直接使用
                String decodePhoto = Uri.decode(photo);
                boolean isContainsWidth = URLUtil.hasParam(decodePhoto, "width");
                if (isContainsWidth) {
                    needChangePhotoParam = false;
                } else {
                    response.webViewUrlWithPhoto = URLUtil.removeParam(response.webViewUrlWithPhoto, "photo");
                }
            }
            // Also reached when the web view URL had no photo parameter at all, so one is added.
            // Uri.encode keeps the query URL's own query string inside a single parameter value.
            if (needChangePhotoParam) {
                response.webViewUrlWithPhoto = URLUtil.addParam(response.webViewUrlWithPhoto,
                        "photo", Uri.encode(response.queryWithHeightWidth), true);
            }
        }
    }


}
