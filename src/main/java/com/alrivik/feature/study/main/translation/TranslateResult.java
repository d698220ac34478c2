/*
 * fastjson model for a translation response: @JSONField binds each JSON key to a field, and @Keep
 * keeps these classes and fields through code shrinking so reflection can still find them.
 */
package com.alrivik.feature.study.main.translation;

import android.graphics.RectF;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class TranslateResult {
    @JSONField(name = "data")
    public Data data;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "trans_entry")
    public String transEntry;
    @JSONField(name = "trans_machine")
    public String transMachine;
    @JSONField(name = "rectified_image")
    public String rectifiedImageUrl;

    /**
     * Plain int, so a missing key leaves it at 0.
     */
    @JSONField(name = "predict_rotate_angle")
    public int predictRotateAngle;

    @Keep
    public static class Data {
        @JSONField(name = "angle")
        public int angle;

        @JSONField(name = "image_size")
        public List<Integer> imageSize;

        @JSONField(name = "rect")
        public String rect;

        @JSONField(name = "src_lang")
        public String srcLang;
        @JSONField(name = "dst_lang")
        public String dstLang;

        /**
         * The JSON key is errorCode in camel case, unlike the snake_case keys in the outer class.
         */
        @JSONField(name = "errorCode")
        public int errorCode;
        /**
         * The JSON key is capitalized HaveTopic while the field is hasTopic, so renaming the
         * annotation breaks binding.
         */
        @JSONField(name = "HaveTopic")
        public boolean hasTopic;

        @JSONField(name = "fancyFormattedResult")
        public String formattedResult;

        @JSONField(name = "resRegions")
        public List<ResRegion> resRegions;
    }

    @Keep
    public static class ResRegion {
        @JSONField(name = "boundingBox")
        public String boundingBoxStr;
        /**
         * Has no annotation, so fastjson binds it only to a key literally named boundingRect; the
         * box text arrives in boundingBoxStr.
         */
        public RectF boundingRect;

        @JSONField(name = "context")
        public String contextStr;

        @JSONField(name = "level_tag")
        public int levelTag;

        @JSONField(name = "linesCount")
        public int lineCount;

        /**
         * An array of languages here, whereas Lines.lang is a single string.
         */
        @JSONField(name = "lang")
        public String[] lang;

        //文本内容
        @JSONField(name = "tranContent")
        public String tranContent;

        @JSONField(name = "lines")
        public List<Lines> lines;

        @JSONField(name = "words")
        public List<Word> words;

        //可能为null
        public String originUrl;

    }

    @Keep
    public static class Word {

        @JSONField(name = "boundingBox")
        public String boundingBoxStr;
        /**
         * Like ResRegion.boundingRect, it carries no JSON key; the text form is boundingBoxStr.
         */
        public RectF boundingRect;

        @JSONField(name = "word")
        public String word;

        @JSONField(name = "text")
        public String text;
    }

    @Keep
    public static class Lines {
        @JSONField(name = "boundingBox")
        public String boundingBoxStr;
        public RectF boundingRect;

        @JSONField(name = "words")
        public List<Word> words;

        @JSONField(name = "text")
        public String text;

        @JSONField(name = "lang")
        public String lang;

        /**
         * Defaults to false when the key is absent.
         */
        @JSONField(name = "firstLine")
        public boolean isFirstLine;
    }
}
