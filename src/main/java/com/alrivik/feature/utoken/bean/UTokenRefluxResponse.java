/*
 * Maps a JSON reply whose data object carries the dialog's texts, links, colours, image addresses
 * and share details as strings. fastjson fills the public fields by the names given in JSONField.
 * A toString method renders most of them for logging.
 */
package com.alrivik.feature.utoken.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class UTokenRefluxResponse extends BaseResponse {

    @Keep
    public static class RefluxResponseItem {
        /**
         * Prints fifteen of the eighteen fields; buttonTextColor, bannerUrl and bgThemeColor do
         * not appear in this text.
         */
        @Override
        public String toString() {
            return "RefluxResponseItem{" +
                    "behavior='" + behavior + '\'' +
                    ", shareMode='" + shareMode + '\'' +
                    ", androidUrl='" + androidUrl + '\'' +
                    ", iOSUrl='" + iOSUrl + '\'' +
                    ", dialogTitle='" + dialogTitle + '\'' +
                    ", dialogContent='" + dialogContent + '\'' +
                    ", buttonTitle='" + buttonTitle + '\'' +
                    ", buttonThemeColor='" + buttonThemeColor + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", ch='" + ch + '\'' +
                    ", shareCode='" + shareCode + '\'' +
                    ", businessCode='" + businessCode + '\'' +
                    ", showType='" + showType + '\'' +
                    '}';
        }

        /**
         * Each JSONField name pins the JSON key, so renaming a Java field does not change which
         * key it reads. A key missing from the reply leaves its field null.
         */
        @JSONField(name = "behavior")
        public String behavior;

        @JSONField(name = "shareMode")
        public String shareMode;

        @JSONField(name = "androidUrl")
        public String androidUrl;

        @JSONField(name = "iOSUrl")
        public String iOSUrl;

        @JSONField(name = "dialogTitle")
        public String dialogTitle;

        @JSONField(name = "dialogContent")
        public String dialogContent;

        @JSONField(name = "buttonTitle")
        public String buttonTitle;

        @JSONField(name = "buttonThemeColor")
        public String buttonThemeColor;

        @JSONField(name = "imageUrl")
        public String imageUrl;

        @JSONField(name = "nickName")
        public String nickName;

        @JSONField(name = "avatar")
        public String avatar;

        @JSONField(name = "ch")
        public String ch;

        @JSONField(name = "shareCode")
        public String shareCode;

        @JSONField(name = "businessCode")
        public String businessCode;

        @JSONField(name = "buttonTextColor")
        public String buttonTextColor;

        @JSONField(name = "bannerUrl")
        public String bannerUrl;

        @JSONField(name = "showType")
        public String showType;

        @JSONField(name = "bgThemeColor")
        public String bgThemeColor;
    }

    /**
     * Null when the reply carries no data object, so readers must check it before using any field.
     */
    @JSONField(name = "data")
    public RefluxResponseItem data;
}
