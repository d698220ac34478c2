/*
 * Holds one bar tip read from CMS fields through fastjson, plus fields the app fills in itself,
 * such as source, deeplink and local image path. isValid decides whether a tip is shown,
 * getBgDrawable builds its background and getArgs its stat parameters; FullCloudTipsView uses all
 * three.
 */
package com.alrivik.feature.video.cloudcms.bartips;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.context2.Logger2;
import app.sysinfo.DimenUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.framework.resources.GradientDrawable;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.util.base.assistant.ExceptionReporter;

import java.util.HashMap;

import app.util5.StringUtils2;

@Keep
public class TipsData extends BaseCMSBizData {

    public static final String PLAY_FROM_CLOUD = "clouddrive";

    public static final String PLAY_FROM_WEB = "web";

    public static final String DATA_FROM_CMS = "cms";
    public static final String DATA_FROM_APP_WORKER = "appworker";
    public static final String DATA_FROM_OP = "op";

    public static final String DATA_FROM_TB_AAC= "tb_aac";

    public static final String DATA_FROM_REWARD= "reward";

    @JSONField(name = "text")
    public String text;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "bg_lt")
    public String bgLt;
    @JSONField(name = "bg_rb")
    public String bgRb;
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "act_id")
    public String actId;
    @JSONField(name = "stat_text")
    public String statText;
    public String appKey;
    public String dataId;
    public String resCode;
    public String dataFrom; //数据源 cms / appworker / op / tb_aac / reward
    public String playFrom; //播放来源 clouddrive / web
    /**
     * A tip needs both text and a click URL; empty strings count as missing.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(url);
    }

    public String imgPath;

    public String deeplink;

    /**
     * Fallback used when either gradient colour is missing or cannot be parsed.
     */
    private GradientDrawable getDefBgDrawable(float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setFillColor(0xcc222222);
        drawable.setRadius(radius);
        drawable.setDashedStroke(DimenUtil.dpToPx(1.0F), 0xFFECDCAE, 0, 0);
        return drawable;
    }

    /**
     * Both colours must be non-empty; a missing '#' is prepended and written back into the field,
     * so bgLt "ff8800" becomes "#ff8800". Any parse failure is reported and the default background
     * is returned instead.
     */
    public Drawable getBgDrawable(float radius) {
        if (StringUtils2.isNotEmpty(bgLt) && StringUtils2.isNotEmpty(bgRb)) {
            try {
                if (!bgLt.startsWith("#")) {
                    bgLt = "#" + bgLt;
                }
                if (!bgRb.startsWith("#")) {
                    bgRb = "#" + bgRb;
                }
                int colorLt = Color.parseColor(bgLt);
                int colorRb = Color.parseColor(bgRb);
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                        new int[] { colorLt, colorRb });
                drawable.setRadius(radius);
                return drawable;
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
        return getDefBgDrawable(radius);
    }

    /**
     * Reads playFrom, not dataFrom, so a tip's source and its cloud or web split are independent.
     */
    public boolean isFromCloud() {
        return StringUtils2.isEqual(playFrom, PLAY_FROM_CLOUD);
    }

    /**
     * Builds a new map on each call; fields that are null go in as null values, and dataFrom is
     * stored under the key "data_form".
     */
    public HashMap<String, String> getArgs() {
        HashMap<String, String> args = new HashMap<>();

        try {
            args.put("ev_ct","video");
            args.put("cms_res_code", resCode);
            args.put("cms_app_key", appKey);
            args.put("cms_data_id", dataId);
            args.put("play_from", playFrom);
            args.put("data_form", dataFrom);
            args.put("stat_text", statText);
        } catch (Exception e) {
            Logger2.reportCaught();
        }

        return args;
    }
}
