/*
 * Holds CMS text for a cloud-drive dialog, with one title/sub_title_now/sub_title group per
 * feature (smooth play, AI resolution, audio effect, projection, speed-up) plus a show switch.
 * Each group starts with built-in Chinese text. A record that leaves out a feature's key keeps
 * that built-in text, while a present key replaces the whole Content object.
 */
package com.alrivik.feature.video.cloudcms.dialog;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class CloudDriveDialogTitleData extends BaseCMSBizData {

    @JSONField(name = "show_switch")
    public String showSwitch = "1";
    /**
     * A partial object from CMS, for example one with only a title, leaves its sub_title_now and
     * sub_title null rather than falling back to these texts.
     */
    @JSONField(name = "smooth_play")
    public Content smoothPlay = new Content("视频存网盘享流畅播放","云收藏任务缓存完成","网盘云收藏任务已提交");
    @JSONField(name = "ai_resolution")
    public Content aiResolution = new Content("视频存网盘享至臻影音","云收藏任务缓存完成","网盘云收藏任务已提交");
    @JSONField(name = "audio_effect")
    public Content audioEffect = new Content("视频存网盘享智能音效","云收藏任务缓存完成","网盘云收藏任务已提交");
    @JSONField(name = "projection")
    public Content projection = new Content("视频存网盘享稳定投屏","云收藏任务缓存完成","网盘云收藏任务已提交");
    @JSONField(name = "speed_up")
    public Content speedUp = new Content("视频存网盘享高速播放","云收藏任务缓存完成","网盘云收藏任务已提交");

    /**
     * The public no-arg constructor lets fastjson create the object before it sets fields from
     * JSON.
     */
    public CloudDriveDialogTitleData() {

    }

    @Keep
    public static class Content {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "sub_title_now")
        public String subTitleNow;
        @JSONField(name = "sub_title")
        public String subTitle;

        /**
         * Used by fastjson. Fields start null here, unlike objects built through the
         * three-argument constructor.
         */
        public Content() {

        }

        public Content(String title, String subTitleNow, String subTitle) {
            this.title = title;
            this.subTitleNow = subTitleNow;
            this.subTitle = subTitle;
        }

        @NonNull
        @Override
        public String toString() {
            return "Content{" +
                    "title='" + title + '\'' +
                    ", subTitleNow='" + subTitleNow + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    '}';
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "CloudDriveDialogTitleData{" +
                "showSwitch=" + showSwitch +
                ", smoothPlay=" + smoothPlay +
                ", aiResolution=" + aiResolution +
                ", audioEffect=" + audioEffect +
                ", projection=" + projection +
                ", speedUp=" + speedUp +
                '}';
    }
}
