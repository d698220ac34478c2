/*
 * Holds the payload that CameraPreRenderView serializes with fastjson and sends to the result
 * page. The page receives it as the data of a 'prerenderdatachange' event. The JSONField
 * annotations fix the JSON key names, so renaming a Java field or getter does not change what the
 * page sees. The Keep annotations stop code shrinking from removing or renaming these classes and
 * members, which fastjson's reflection depends on.
 */
package com.alrivik.feature.study.result.prerender;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

@Keep
public class CameraWebData {
    public static final String QUESTIONS_COUNTS = "questionsCounts";
    /**
     * Emitted as a JSON object of string pairs under "extra". With fastjson's default settings a
     * null field is left out of the output rather than written as null.
     */
    @JSONField(name = "extra")
    private Map<String, String> extra;
    /**
     * A fastjson JSONObject, so it is written out as a nested object exactly as it holds.
     */
    @JSONField(name = "response")
    private JSONObject response;
    @JSONField(name = "session")
    private Session session;

    /**
     * Describes the capture and display context of one result: layout margins, entry and query
     * origin, and the captured image.
     */
    @Keep
    public static class Session {
        @JSONField(name = "bottom_margin")
        public int bottomMargin;
        @JSONField(name = "entry")
        public String cameraEntry;
        @JSONField(name = "image")
        private Image image;
        /**
         * An int rather than a boolean, so the page receives a number, not true or false.
         */
        @JSONField(name = "is_wipe")
        public int isWipe;
        /**
         * A long, so values outside int range, such as millisecond timestamps, fit.
         */
        @JSONField(name = "photo_start_ms")
        public long photoStartTimeMs;
        @JSONField(name = "qc_mode")
        private String qcMode;
        @JSONField(name = "query_from")
        private String queryFrom;
        @JSONField(name = "query_source")
        private String querySource;
        @JSONField(name = "sp_scene")
        private String spScene;
        /**
         * Uses a camelCase key, unlike the snake_case keys around it, so the page must read it
         * under exactly this name.
         */
        @JSONField(name = "tabName")
        private String tabName;
        @JSONField(name = "top_margin")
        public int topMargin;

        /**
         * The captured image, given as its width, height, photo string and brivanixCacheId.
         */
        @Keep
        public static class Image {
            @JSONField(name = "height")
            private int height;
            @JSONField(name = "photo")
            private String photo;
            /**
             * Also uses a camelCase key, like tabName.
             */
            @JSONField(name = "brivanixCacheId")
            private String brivanixCacheId;
            @JSONField(name = "width")
            private int width;

            /**
             * fastjson reads private fields through their getters, so removing a getter in this
             * class drops that key from the JSON.
             */
            public int getHeight() {
                return this.height;
            }

            public String getPhoto() {
                return this.photo;
            }

            public String getBrivanixCacheId() {
                return this.brivanixCacheId;
            }

            public int getWidth() {
                return this.width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public void setBrivanixCacheId(String brivanixCacheId) {
                this.brivanixCacheId = brivanixCacheId;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }

        public int getBottomMargin() {
            return this.bottomMargin;
        }

        public String getCameraEntry() {
            return this.cameraEntry;
        }

        public Image getImage() {
            return this.image;
        }

        public int getIsWipe() {
            return this.isWipe;
        }

        public long getPhotoStartTimeMs() {
            return this.photoStartTimeMs;
        }

        /**
         * qcMode and the fields below it are private, so their keys reach the JSON only through
         * these getters.
         */
        public String getQcMode() {
            return this.qcMode;
        }

        public String getQueryFrom() {
            return this.queryFrom;
        }

        public String getQuerySource() {
            return this.querySource;
        }

        public String getSpScene() {
            return this.spScene;
        }

        public String getTabName() {
            return this.tabName;
        }

        public int getTopMargin() {
            return this.topMargin;
        }

        public void setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
        }

        public void setCameraEntry(String cameraEntry) {
            this.cameraEntry = cameraEntry;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public void setIsWipe(int isWipe) {
            this.isWipe = isWipe;
        }

        public void setPhotoStartTimeMs(long photoStartTimeMs) {
            this.photoStartTimeMs = photoStartTimeMs;
        }

        public void setQcMode(String qcMode) {
            this.qcMode = qcMode;
        }

        public void setQueryFrom(String queryFrom) {
            this.queryFrom = queryFrom;
        }

        public void setQuerySource(String querySource) {
            this.querySource = querySource;
        }

        public void setSpScene(String spScene) {
            this.spScene = spScene;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public void setTopMargin(int topMargin) {
            this.topMargin = topMargin;
        }
    }

    /**
     * extra, response and session are private, so they are serialized through these getters.
     */
    public Map<String, String> getExtra() {
        return this.extra;
    }

    public JSONObject getResponse() {
        return this.response;
    }

    public Session getSession() {
        return this.session;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
