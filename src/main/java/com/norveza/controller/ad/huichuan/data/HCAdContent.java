/*
 * Holds the content of one ad as plain strings, each bound by @JsonName to a key of the ad JSON,
 * including values such as image sizes, duration and rating. Fields without the annotation
 * (realVideoUrl, ucLink and the private video_1_aliyun) carry no JSON key. getVideo1Aliyun turns
 * the nested JSON string video_1_aliyun_str into an HCAdVideoAliyun on first use and keeps the
 * result.
 */
package com.norveza.controller.ad.huichuan.data;

import androidx.annotation.Nullable;

import com.norveza.controller.ad.huichuan.utils.JsonName;
import com.norveza.controller.ad.huichuan.utils.JsonParseException;
import com.norveza.controller.ad.huichuan.utils.JsonUtils;

public class HCAdContent {

    @JsonName("app_key")
    public String app_key;

    @JsonName("anchor_id")
    public String anchor_id;

    @JsonName("title")
    public String title;

    @JsonName("description")
    @Deprecated
    public String description;

    @JsonName("img_1")
    public String img_1;

    @JsonName("bimg_1")
    public String bimg_1;

    /**
     * The Java names differ from their keys here: img_1_w, img_1_h and img_1_t feed img_1_width,
     * img_1_height and img_1_type.
     */
    @JsonName("img_1_w")
    public String img_1_width;

    @JsonName("img_1_h")
    public String img_1_height;

    @JsonName("img_1_t")
    public String img_1_type;

    @JsonName("img_2")
    public String img_2;

    @JsonName("img_3")
    public String img_3;

    @JsonName("video_url")
    public String video_url;

    /**
     * Keys that begin with a digit, such as 1_video, cannot be Java identifiers, so these fields
     * take other names.
     */
    @JsonName("1_video")
    public String video_1_page_url;

    @Deprecated
    @JsonName("1_video_mc")
    public String video_1_mc;

    @JsonName("1_video_duration")
    public String video_1_duration;

    /**
     * Raw JSON text, parsed by getVideo1Aliyun rather than bound as an object.
     */
    @JsonName("1_video_aliyun")
    public String video_1_aliyun_str;

    /**
     * Cache for getVideo1Aliyun; it stays null until a parse succeeds.
     */
    @Nullable
    private HCAdVideoAliyun video_1_aliyun;

    @JsonName("1_video_size")
    public String video_1_size;

    @JsonName("sub_title_text")
    public String subTitleText;

    @JsonName("dsp_bid_price")
    public String dsp_bid_price;

    public String realVideoUrl;

    @JsonName("source")
    public String source;

    /**
     * The logo_url key fills app_logo_url, a field separate from app_logo.
     */
    @JsonName("logo_url")
    public String app_logo_url;

    @JsonName("app_logo")
    public String app_logo;

    @JsonName("app_type")
    public String app_type;

    @JsonName("app_name")
    public String app_name;

    @JsonName("app_source")
    public String app_source;

    @JsonName("site_type")
    public String site_type;

    @JsonName("site_url")
    public String site_url;

    @JsonName("site_id")
    public String site_id;

    @JsonName("channel_id")
    public String channel_id;

    @JsonName("download_url")
    public String download_url;

    @JsonName("origin_url")
    public String origin_url;

    @JsonName("scheme")
    public String scheme;

    @JsonName("close_text")
    public String close_text;

    @JsonName("tag_id")
    public String tag_id;

    @JsonName("style")
    public String style;

    @JsonName("tag_name")
    public String tag_name;

    @JsonName("show_time")
    public String show_time;

    @JsonName("click_zone")
    public String click_zone;

    @JsonName("package_name")
    public String package_name;

    @JsonName("package_key")
    public String package_key;

    @JsonName("version_name")
    public String version_name;

    @JsonName("permission")
    public String permission;

    @JsonName("developer")
    public String developer;

    @JsonName("privacy")
    public String privacy;

    @JsonName("rating")
    public String rating;

    @JsonName("rating_count")
    public String rating_count;

    @JsonName("download_type")
    public String download_type;

    @JsonName("update_time")
    public String update_time;

    @JsonName("create_time")
    public String create_time;

    @JsonName("category_id")
    public String category_id;

    @JsonName("category_name")
    public String category_name;

    @JsonName("can_shake")
    public String can_shake;

    @JsonName("need_preload")
    public String need_preload;

    @JsonName("forbid_download_app")
    public String forbid_download_app;

    @JsonName("publish_time")
    public String publish_time;

    @JsonName("button_interaction_type")
    public String button_interaction_type;

    public String ucLink;

    @JsonName("btn_attached_label")
    public String btn_attached_label;

    /**
     * The button_text key maps to subBnText.
     */
    @JsonName("button_text")
    public String subBnText;

    @JsonName("follow_btn_name")
    public String follow_btn_name;

    @JsonName("follow_btn_desc")
    public String follow_btn_desc;

    @JsonName("live_room_desc")
    public String live_room_desc;

    /**
     * Holds the live poster image URL.
     */
    @JsonName("live_poster_img")
    public String live_poster_img;

    @JsonName("support_live")
    public String support_live;

    /**
     * Not synchronized, so two threads calling at once may each parse the string.
     */
    public HCAdVideoAliyun getVideo1Aliyun() {
        if (video_1_aliyun == null) {
            try {
                // The field is set only when fromJson returns without throwing.
                video_1_aliyun = JsonUtils.fromJson(video_1_aliyun_str, HCAdVideoAliyun.class);
            } catch (JsonParseException e) {
                // do nothing directly
            }
        }
        // After a JsonParseException the cache stays null, so the next call parses the string
        // again and this call returns null.
        return video_1_aliyun;
    }
}
