/*
 * Fetches the signed-in user's usable cloud-drive coupon for a video player session, and supplies
 * dialog title, subtitle and description text from remote CMS configuration. fetchCoupon first
 * reuses the coupon cached on the PlayerCallBackData when allowed. Otherwise it posts an
 * encrypted, signed JSON request and writes a validated result back into that same
 * PlayerCallBackData, so later calls can skip the network. The text getters each fall back to the
 * caller's default unless a lazily loaded CMS entry has showSwitch "1". Loaded entries are held in
 * static fields and shared by every caller.
 */
package app.clouddrive.coupon;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cms.CmsUtil;
import app.util5.StringUtils2;
import app.video.PlayerStateManager;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.saveto.smart.price.CloudPriceRefineManager;
import com.alrivik.feature.video.cloudcms.dialog.CloudDriveDialogSeedTitleData;
import com.alrivik.feature.video.cloudcms.dialog.CloudDriveDialogTitleData;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网盘优惠券查询及弹窗文案配置。
 */
public class CloudDriveCouponFetcher {

    /**
     * Cached first entry of the title CMS config. It stays null until a load succeeds, so a failed
     * load is retried on the next getter call.
     */
    private static CloudDriveDialogTitleData titleData = null;
    /**
     * Same lazy cache for the seed-dialog config, filled by loadSeedTitleConfig.
     */
    private static CloudDriveDialogSeedTitleData seedTitleData = null;

    /**
     * Delivers a coupon or null through callback, either at once from the cache or later from the
     * HTTP callback. A non-empty fetchAvailMode is forwarded as fetch_avail_mode in the request
     * body.
     */
    public static void fetchCoupon(@NonNull PlayerCallBackData playerCallBackData, @Nullable String fetchAvailMode,
                                   @NonNull ValueCallback<CouponInfo> callback) {
        CouponInfo couponInfo = playerCallBackData.getAdInfo();
        // Logged-out users get null at once, with no request and no change to playerCallBackData.
        if (!AccountManager.getInstance().isLogin()) {
            callback.onReceiveValue(null);
            return;
        }
        // A cached coupon counts as mismatched when it carries a user id that differs from the
        // current account, e.g. one fetched before an account switch. An empty userId never counts
        // as a mismatch.
        boolean dataError = couponInfo != null && StringUtils2.isNotEmpty(couponInfo.userId) && !couponInfo.userId
                .equals(AccountManager.getInstance().getAccountInfo().getUid());
        // With isReportEnabled set and no mismatch, the cached value is returned as is, including
        // null when nothing was cached.
        if (playerCallBackData.isReportEnabled() && !dataError) {
            callback.onReceiveValue(couponInfo);
            return;
        }
        String envName = CloudDriveHelper.getEnv().name();
        // CMS can override the endpoint, and the built-in default is used otherwise. The URL's
        // uc_param_str placeholders are then expanded.
        String COUPON_URL = CmsUtil.getParam(
                "cloud_drive_manage_coupon_usable",  CloudDriveHelper.getHost()+"/1/clouddrive/activ/manage/coupon/usable?uc_param_str=dtmtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipc&entry=coupon_webvideo"
        );
        final String couponUrl = CloudDriveHelper.expandUcParamStr(COUPON_URL);
        try {
            // One timestamp feeds the X-U-VCODE header, the signature and attachIntell, so all
            // three carry the same value.
            long vcode = System.currentTimeMillis();
            String vcodeStr = String.valueOf(vcode);
            String kps = AccountManager.getInstance().getKps();
            String sign = AccountManager.getInstance().getSign(vcodeStr);
            JSONObject requestData = new JSONObject();
            // Optional fields are added only when non-empty, so the body may hold just what
            // attachIntell appends.
            if (StringUtils2.isNotEmpty(fetchAvailMode)) {
                requestData.put("fetch_avail_mode", fetchAvailMode);
            }
            String videoContentType = PlayerStateManager.INSTANCE.getVideoContentType(playerCallBackData.getVideoUrl());
            if (StringUtils2.isNotEmpty(videoContentType)) {
                requestData.put("video_content_type", videoContentType);
            }
            CloudPriceRefineManager.getInstance().attachIntell(kps, vcode, requestData);

            // The JSON body is encrypted before sending, and the X-U-Content-Encoding header is
            // sent alongside it with the value wg.
            Http.post(couponUrl, CloudDriveHelper.encryptBody(requestData.toString().getBytes()))
                    .contentType("application/json")
                    .addHeader("X-U-KPS-WG", kps)
                    .addHeader("X-U-VCODE", vcodeStr)
                    .addHeader("X-U-SIGN-WG", sign)
                    .addHeader("X-U-Content-Encoding", "wg")
                    .contentType("application/json")
                    .callback(new HttpSimpleCallback() {
                        @Override
                        public void onResponse(HttpRequest request, HttpResponse response) {
                            // The coupon is marked fetched on any HTTP response, successful or
                            // not, but onFailure does not set it.
                            playerCallBackData.setCouponFetched(true);
                            if (response.isSuccessful()) {
                                String body = response.string();
                                // Any missing piece below clears valid, so the callback receives a
                                // single null at the end instead of a coupon.
                                boolean valid = true;
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        JSONObject usableList = data.optJSONObject("usable_list");
                                        if (usableList != null) {
                                            CouponInfo couponInfo = new CouponInfo();
                                            couponInfo.userId = AccountManager.getInstance().getAccountInfo().getUid();
                                            // optDouble yields NaN for a missing key, and NaN > 0
                                            // is false, so a missing price or first_discount_price
                                            // fails the check below.
                                            couponInfo.price = usableList.optDouble("price");
                                            couponInfo.productName = usableList.optString("product_name");
                                            JSONObject metaRule = usableList.optJSONObject("meta_rule");
                                            if (metaRule != null) {
                                                couponInfo.firstDiscountPrice = metaRule.optDouble("first_discount_price");
                                            }
                                            // Example: price 30, first_discount_price 9.9 and a
                                            // non-empty product_name pass. A first_discount_price
                                            // of 0, or no meta_rule (which leaves it at 0),
                                            // rejects the coupon.
                                            if (couponInfo.price > 0 &&
                                                    couponInfo.firstDiscountPrice > 0 &&
                                                    StringUtils2.isNotEmpty(couponInfo.productName)
                                            ) {
                                                // Caching the coupon on playerCallBackData with the
                                                // current uid lets the next fetchCoupon return it
                                                // without a request.
                                                playerCallBackData.setAdInfo(couponInfo);
                                                callback.onReceiveValue(couponInfo);
                                            } else {
                                                valid = false;
                                            }
                                        } else {
                                            valid = false;
                                        }
                                    } else {
                                        valid = false;
                                    }
                                } catch (JSONException e) {
                                    valid = false;
                                }
                                if (!valid) {
                                    callback.onReceiveValue(null);
                                }
                            } else {
                                // An unsuccessful status yields null and leaves the cached coupon
                                // untouched.
                                int code = response.statusCode();
                                callback.onReceiveValue(null);
                            }
                        }

                        @Override
                        public void onFailure(HttpRequest request, HttpException e) {
                            String error = e.getMessage();
                            callback.onReceiveValue(null);
                        }
                    })
                    .enqueue();
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the CMS title for the situation's section when the config is switched on and that
     * section exists, and defaultTitle otherwise. Unknown situations keep the default.
     */
    public static @NonNull String getTitle(String situation ,@NonNull String defaultTitle) {
        CloudDriveDialogTitleData data = loadTitleConfig();
        if (data != null && TextUtils.equals(data .showSwitch,"1")){
            // The four playback situations all share the smoothPlay section.
            switch (situation) {
                case "videoloading":
                case "videotransfer":
                case "video_error":
                case "video_sniff":
                    if (data.smoothPlay != null) {
                        defaultTitle = data.smoothPlay.title;
                    }
                    break;
                case "video_web_ai_resolution":
                    if (data.aiResolution != null) {
                        defaultTitle = data.aiResolution.title;
                    }
                    break;
                case "video_speed_up":
                    if (data.speedUp != null) {
                        defaultTitle = data.speedUp.title;
                    }
                    break;
                case "video_audio_effect":
                    if (data.audioEffect != null) {
                        defaultTitle = data.audioEffect.title;
                    }
                    break;
                case "video_projection":
                    if (data.projection != null) {
                        defaultTitle = data.projection.title;
                    }
                    break;
                default:
                    break;
            }
        }
        return defaultTitle;
    }

    /**
     * Same lookup as getTitle, except that simpleTitle picks subTitleNow instead of subTitle. For
     * example, simpleTitle true with video_speed_up returns speedUp.subTitleNow.
     */
    @Nullable
    public static String getSubTitle(boolean simpleTitle,String situation ,@Nullable String defaultSubTitle) {
        CloudDriveDialogTitleData data = loadTitleConfig();
        if (data != null && TextUtils.equals(data .showSwitch,"1")){
            switch (situation) {
                case "videoloading":
                case "videotransfer":
                case "video_error":
                case "video_sniff":
                    if (data.smoothPlay != null) {
                        if (simpleTitle) {
                            defaultSubTitle = data.smoothPlay.subTitleNow;
                        } else {
                            defaultSubTitle = data.smoothPlay.subTitle;
                        }
                    }
                    break;
                case "video_web_ai_resolution":
                    if (data.aiResolution != null) {
                        if (simpleTitle) {
                            defaultSubTitle = data.aiResolution.subTitleNow;
                        } else {
                            defaultSubTitle = data.aiResolution.subTitle;
                        }
                    }
                    break;
                case "video_speed_up":
                    if (data.speedUp != null) {
                        if (simpleTitle) {
                            defaultSubTitle = data.speedUp.subTitleNow;
                        } else {
                            defaultSubTitle = data.speedUp.subTitle;
                        }
                    }
                    break;
                case "video_audio_effect":
                    if (data.audioEffect != null) {
                        if (simpleTitle) {
                            defaultSubTitle = data.audioEffect.subTitleNow;
                        } else {
                            defaultSubTitle = data.audioEffect.subTitle;
                        }
                    }
                    break;
                case "video_projection":
                    if (data.projection != null) {
                        if (simpleTitle) {
                            defaultSubTitle = data.projection.subTitleNow;
                        } else {
                            defaultSubTitle = data.projection.subTitle;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return defaultSubTitle;
    }

    /**
     * Loads once from the cloud_drive_video_dialog_title_config key and keeps the first list
     * entry. A null result, an empty list or a thrown exception all return null without caching,
     * so later calls try again.
     */
    private static CloudDriveDialogTitleData loadTitleConfig(){
        if (titleData == null) {
            try {
                CMSData cmsData = CMSService.getInstance().getDataConfig("cloud_drive_video_dialog_title_config", CloudDriveDialogTitleData.class);
                if (cmsData == null) return null;
                List<CloudDriveDialogTitleData> objects = cmsData.getBizDataList();
                if (objects == null || objects.isEmpty()) return null;
                titleData = objects.get(0);
            } catch (Exception e) {

            }
        }
        if (titleData != null) {
            titleData.toString();
        }

        return titleData ;
    }

    /**
     * Each seed getter returns the CMS field whenever showSwitch is "1", even if that field itself
     * is null.
     */
    public static String getSeedTitle(String defaultTitle) {
        CloudDriveDialogSeedTitleData data = loadSeedTitleConfig();
        if (data != null && TextUtils.equals(data.showSwitch, "1")){
            return data.title;
        }
        return defaultTitle;
    }

    /**
     * vip picks describeNow over describe.
     */
    public static String getDescribe(boolean vip,String defaultDescribe) {
        CloudDriveDialogSeedTitleData data = loadSeedTitleConfig();
        if (data != null && TextUtils.equals(data.showSwitch, "1")){
            return vip ? data.describeNow : data.describe;
        }
        return defaultDescribe;
    }

    /**
     * vip picks subTitleNow over subTitle.
     */
    public static String getSeedSubTitle(boolean vip,String defaultSubTitle) {
        CloudDriveDialogSeedTitleData data = loadSeedTitleConfig();
        if (data != null && TextUtils.equals(data.showSwitch, "1")){
            return vip ? data.subTitleNow : data.subTitle;
        }
        return defaultSubTitle;
    }

    /**
     * Same load-once rule as loadTitleConfig, applied to the seed config key.
     */
    private static CloudDriveDialogSeedTitleData loadSeedTitleConfig(){
        if (seedTitleData == null) {
            try {
                CMSData cmsData = CMSService.getInstance().getDataConfig("cloud_drive_video_dialog_seed_title_config", CloudDriveDialogSeedTitleData.class);
                if (cmsData == null) return null;
                List<CloudDriveDialogSeedTitleData> objects = cmsData.getBizDataList();
                if (objects == null || objects.isEmpty()) return null;
                seedTitleData = objects.get(0);
            } catch (Exception e) {
            }
        }
        if (seedTitleData != null) {
            seedTitleData.toString();
        }
        return seedTitleData ;
    }

    /**
     * Coupon parsed from usable_list. userId records the account it was fetched for, which
     * fetchCoupon compares on reuse, and the 0 and empty-string defaults fail the validity check.
     */
    public static class CouponInfo {
        public String userId = "";
        public double price = 0;
        public String productName = "";
        public double firstDiscountPrice = 0;
    }

}
