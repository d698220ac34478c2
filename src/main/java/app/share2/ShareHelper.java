/*
 * Routes share requests to the handler for the picked platform and builds long-picture shares.
 * dispatchShare rewrites search-page URLs, then either handles the platform itself (system sheet,
 * token share, clipboard, QR dialog, mini program) or delegates to ShareDelegate or ShareLauncher,
 * reporting through reportShareSuccess. The long-picture chain starts in createLongPicShare, which
 * inflates an off-screen layout, fills an optional theme image through Glide and a QR code, and
 * posts a LongPicCaptureTask on the UI thread. onSnapshotReady and joinLongPic then turn a
 * captured bitmap, optionally joined with a header strip, into a LongPicShareTask. The only
 * mutable static state is the cached prepend switch.
 */
package app.share2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.share.ShareDownloadListener;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.alrivik.feature.share.qrcode.ShareQrcodeDialog;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastLottie;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import imaging.BitmapConverter;
import clipboard.ClipboardManager2;
import app.cms.PelreTo;
import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.event.CommonMessageIds;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import app.glide.GlideApp;
import app.jssdk.ResultCallback;
import app.prefs2.PrefsUtil;
import app.share3.UTokenShareConfig;
import app.share5.ShareExtra;
import app.share5.ShareParams;
import app.share5.ToggleOption;
import sharelauncher.ShareLauncher;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import app.utoken3.UTokenHelper;
import app.utoken3.UTokenNetworkManager;
import qrcode.QrCodeGenerator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one static cache field, so nothing here needs an instance.
 */
public class ShareHelper {

    /**
     * Reports the outcome to the JS caller before the bitmap is shared, so a success result only
     * means a bitmap exists. A later failure in joining or sharing is not reported back to the
     * caller.
     */
    public static void onSnapshotReady(ShareWebLongPicData longPicData, ResultCallback callback, View rootView, Bitmap bitmap) {
        // When the page asked for it, this tells the page through a JS event that the snapshot
        // step has finished. Any failure here is swallowed so the callback below always runs.
        if (longPicData.sendCancelMessage) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("evtName", "response-share-snapshot-finish");
                JsSdkManager.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", jsonObject);
            } catch (Throwable ignore) {
            }
        }

        if (bitmap == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson(false)));
        } else {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson(true)));
            // jointArea 0 shares the bitmap as is on a worker post. Any other value needs the
            // header strip, which is captured from a view and so must run on the UI thread.
            if (longPicData.jointArea == 0) {
                ThreadManager.post(2, new LongPicShareTask(longPicData, bitmap));
            } else {
                ThreadManager.runOnUiThread(() -> joinLongPic(rootView, longPicData, bitmap));
            }
        }
    }

    /**
     * Captures rootView as a strip the screen wide and 88dp tall, then stacks it with the page
     * bitmap. For example, jointArea 1 puts the strip on top, and 2 (or any other non-zero value)
     * puts it below. If the capture or the concat returns null, nothing is shared and the caller
     * is not told.
     */
    public static void joinLongPic(View rootView, ShareWebLongPicData longPicData, Bitmap bitmap) {
        int i = ScreenMetrics.INSTANCE.getScreenWidth();
        Bitmap captureView = BitmapConverter.captureView(rootView, i, DimenUtil.dp2px(88.0f));
        if (captureView != null) {
            boolean joinPosTop = longPicData.jointArea == 1;
            Bitmap concatBitmaps = joinPosTop ? BitmapConverter.concatBitmaps(captureView, bitmap) : BitmapConverter.concatBitmaps(bitmap, captureView);
            // The strip is recycled right after concatBitmaps, so the joined bitmap must not reuse
            // its pixels.
            captureView.recycle();
            if (concatBitmaps != null) {
                ThreadManager.post(2, new LongPicShareTask(longPicData, concatBitmaps));
            }
        }
    }

    static void showQrAndSnapshot(@NonNull View rootView, @NonNull ImageView imageView, ShareWebLongPicData longPicData, ResultCallback callback) {
        generateQrAndSnapshot(rootView, imageView, longPicData, callback);
    }

    public static void registerShareListener() {
        ShareDownloadListener shareDownloadListener = new ShareDownloadListener();
        DownloadServiceConnector.getInstance().connect(shareDownloadListener);
    }

    /**
     * Builds the JS result body, using the string flags "1"/"0" rather than a boolean. The two put
     * calls cannot realistically fail, so the catch only keeps the signature free of checked
     * exceptions.
     */
    public static JSONObject buildResultJson(boolean isSuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("success", isSuccess ? "1" : "0");
            jsonObject.put("error_msg", isSuccess ? "success" : "error");
        } catch (JSONException ignore) {
        }
        return jsonObject;
    }

    /**
     * Caches the remote config value once it is read. An empty string means it has not been read
     * yet.
     */
    static private String prependedSwitch = "";

    /**
     * Reads the config key on first use with default "0", so later calls use the cache. If the
     * config returns an empty string, it is read again on every call. Only the exact value "1"
     * enables the feature.
     */
    public static boolean isPrependedEnabled() {
        if (TextUtils.isEmpty(prependedSwitch)) {
            prependedSwitch = PelreTo.getString("cms_share_prepended_switch", "0");
        }
        return "1".equals(prependedSwitch);
    }

    /**
     * Falls back to the bare default title when custom is empty or is just the tail of the URL.
     * For example, custom "abc" with a url ending in "abc" gives the default title. Otherwise it
     * gives default title + ":" + custom.
     */
    public static String buildShareTitle(String custom, String url) {
        if (TextUtils.isEmpty(custom) || (!TextUtils.isEmpty(url) && url.endsWith(custom))) {
            return ResourceUtil.getString(R.string.quark_default_share_title);
        }
        return ResourceUtil.getString(R.string.quark_default_share_title) + ":" + custom;
    }

    /**
     * Returns the bundled logo encoded by ShareSnapshot, or null if loading or encoding throws.
     */
    public static String getShareLogoImage() {
        try {
            Bitmap bitmap = ResourceUtil.loadImage("share_logo.png");
            return ShareSnapshot.encodeToString(bitmap, true);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return null;
    }

    /**
     * The toggle is on only when the remote flag is true, and the default is false. It is passed
     * to every ShareLauncher.launch call in this class.
     */
    public static ToggleOption buildWechatContent() {
        ToggleOption option = new ToggleOption();
        option.setEnabled(PelreTo.getBoolean("cms_wechat_share_content_for_title_enble", false));
        return option;
    }

    /**
     * Same fallback rule as buildShareTitle, but the tail string is appended, and a usable title
     * is kept whole with no default prefix.
     */
    public static String buildShareTitleWithTail(String title, String url) {
        if (TextUtils.isEmpty(title) || (!TextUtils.isEmpty(url) && url.endsWith(title))) {
            return ResourceUtil.getString(R.string.quark_default_share_title)
                + ResourceUtil.getString(R.string.quark_default_share_title_tail);
        }
        return title + ResourceUtil.getString(R.string.quark_default_share_title_tail);
    }

    /**
     * Decodes the launcher icon and encodes it like getShareLogoImage, returning null on any
     * exception.
     */
    public static String getDefaultIconImage() {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.mipmap.ic_launcher);
            return ShareSnapshot.encodeToString(bitmap, true);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return null;
    }

    /**
     * Encodes the page's QR URL into a 65dp code, or a fixed default URL when none is given. The
     * capture is then posted to the UI thread so it runs after the image view has its bitmap.
     */
    private static void generateQrAndSnapshot(@NonNull View rootView, @NonNull ImageView imageView, ShareWebLongPicData longPicData, ResultCallback callback) {
        try {
            if (TextUtils.isEmpty(longPicData.qrCodeUrl)) {
                Bitmap bitmap = QrCodeGenerator.encodeWithLogo("https://www.qrshare.example/?ch=kk@product_picshot_share", DimenUtil.dp2px(65f), 0, false);
                imageView.setImageBitmap(bitmap);
                ThreadManager.runOnUiThread(new LongPicCaptureTask(longPicData, callback, rootView));
            } else {
                Bitmap bitmap = QrCodeGenerator.encodeWithLogo(longPicData.qrCodeUrl, DimenUtil.dp2px(65f), 0, false);
                imageView.setImageBitmap(bitmap);
                ThreadManager.runOnUiThread(new LongPicCaptureTask(longPicData, callback, rootView));
            }
        } catch (Exception e) {
            // Only a failure while encoding the QR code or setting the image reaches here. The
            // capture task is then never posted.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ShareHelper.buildResultJson(false)));
        }
    }


    /**
     * Does nothing when either argument is null. The toast lasts 5000 ms because the capture
     * finishes asynchronously.
     */
    public static void createLongPicShare(ShareWebLongPicData longPicData, ResultCallback callback) {
        if (null != longPicData && callback != null) {
            ToastManager.getInstance().showLottieToast(ToastLottie.BLINK, ResourceUtil.getString(R.string.text_picture_creating), 5000, 400);

            // The layout is inflated with no parent, so it is never attached to the screen and
            // exists only to be captured.
            View rootView = LayoutInflater.from(AppContextHolder.getCurrentActivity()).inflate(R.layout.long_pic_share_layout, null);
            ImageView themeImageView = rootView.findViewById(R.id.theme_imageView);
            ImageView qrCodeImageView = rootView.findViewById(R.id.qrcode_imageView);
            View lineView = rootView.findViewById(R.id.line_view);
            if (!TextUtils.isEmpty(longPicData.jointBgColor)) {
                try {
                    // An unparsable colour string is ignored and the layout keeps its own
                    // background.
                    rootView.setBackgroundColor(Color.parseColor(longPicData.jointBgColor));
                } catch (Exception ignored) {
                }
            }

            // The theme image is tried only when both the URL and its size params are present.
            // Every path, success or failure, ends in exactly one call to showQrAndSnapshot.
            if (!TextUtils.isEmpty(longPicData.themeImgUrl) && longPicData.themeImgParams != null) {
                GlideApp.with(AppContextHolder.getCurrentActivity())
                    .load(longPicData.themeImgUrl)
                    .into(new SimpleTarget() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // On load failure the theme image and its divider line are hidden, so
                            // the capture has no empty slot, and the share still continues.
                            themeImageView.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                            showQrAndSnapshot(rootView, qrCodeImageView, longPicData, callback);
                        }

                        @Override
                        public void onResourceReady(Object o, Transition transition) {
                            final Drawable drawable = (Drawable) o;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) themeImageView.getLayoutParams();
                            // Sizes are capped at 160dp wide and 65dp tall. For example, params
                            // 200x40 give 160dp x 40dp. With a non-positive width or height the
                            // drawable is not applied and the views keep the visibility the layout
                            // gives them.
                            if (longPicData.themeImgParams != null && longPicData.themeImgParams.width > 0 && longPicData.themeImgParams.height > 0) {
                                layoutParams.width = Math.min(DimenUtil.dp2px(longPicData.themeImgParams.width), DimenUtil.dp2px(160));
                                layoutParams.height = Math.min(DimenUtil.dp2px(longPicData.themeImgParams.height), DimenUtil.dp2px(65));
                                themeImageView.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);
                                themeImageView.setImageDrawable(drawable);
                            }
                            showQrAndSnapshot(rootView, qrCodeImageView, longPicData, callback);
                        }
                    });
            } else {
                themeImageView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                generateQrAndSnapshot(rootView, qrCodeImageView, longPicData, callback);
            }
        }
    }

    /**
     * A mini program share is a WECHAT_FRIENDS share whose link field is the literal
     * "mini_program".
     */
    public static boolean isMiniProgramShare(SharePlatform platform, ShareParams item) {
        return platform == SharePlatform.WECHAT_FRIENDS && item != null &&
            StringUtils2.equalsNullSafe(item.link, "mini_program");
    }

    /**
     * Returns at once when shareData is null. Otherwise it logs the click and runs exactly one
     * platform branch. SYSTEM, U_TOKEN and the search-URL rewrite happen before the generic
     * branches, so their order matters.
     */
    public static void dispatchShare(Activity activity, ShareDelegate delegate, SharePlatform platform, final ShareParams shareData, String source) {
        if (shareData == null) {
            return;
        }
        // Search-page URLs carry a qshare_entry tag naming the platform. Any old tag is removed
        // first so it is never duplicated. For example, QQ appends qshare_entry=qq.
        if (SearchWebInterceptor.isSearchPageUrl(shareData.url)) {
            String url = shareData.url;
            if (url.contains("qshare_entry")) {
                url = URLUtil.removeParam(url, "qshare_entry");
            }
            String platFormStr = "";
            if (platform == SharePlatform.QQ) {
                platFormStr = "qq";
            } else if (platform == SharePlatform.QZONE) {
                platFormStr = "qzone";
            } else if (platform == SharePlatform.WEIBO) {
                platFormStr = "weibo";
            } else if (platform == SharePlatform.DING_TALK) {
                platFormStr = "dtalk";
            } else if (platform == SharePlatform.WECHAT_FRIENDS) {
                platFormStr = "wxf";
            } else if (platform == SharePlatform.WECHAT_TIMELINE) {
                platFormStr = "wxt";
            } else if (platform == SharePlatform.CLIPBOARD) {
                platFormStr = "clipboard";
            } else if (platform == SharePlatform.SMS) {
                platFormStr = "sms";
            } else if (platform == SharePlatform.SHARE_MORE) {
                platFormStr = "more";
            } else if (platform == SharePlatform.QRCODE) {
                platFormStr = "qrcode";
            } else if (platform == SharePlatform.U_TOKEN) {
                platFormStr = "utoken";
            }
            // Platforms with no code, such as SYSTEM or PDF, leave the URL with the old tag
            // removed and no new one added.
            if (!TextUtils.isEmpty(platFormStr)) {
                url = URLUtil.addParam(url, "qshare_entry", platFormStr, false);
            }
            // The rewritten URL is written back into shareData, so every handler below and the
            // stat reports see it.
            shareData.url = url;
        }

        ShareStatistics.reportShareClick(platform, shareData, source);
        // The system share is counted as a success as soon as it is picked, before anything is
        // shown.
        if (platform == SharePlatform.SYSTEM && shareData.url != null) {
            reportShareSuccess(shareData, platform, true);

            boolean blue = false;
            // blue is set only while the first preference flag is unset and the counter is at most
            // 3. The flag is set to true at the end of this branch, so only the first system share
            // can report blue "1".
            if (!PrefsUtil.getBoolean("92A3883D49A475DF545BFAD5D606AC67", false)) {
                if (PrefsUtil.getInt("866EA72793A1D31FE041E70DA576BDD5", 0) <= 3) {
                    blue = true;
                }
            }
            HashMap<String, String> stringMap = new HashMap<>();
            if (!TextUtils.isEmpty(shareData.summary)) {
                stringMap.put("source", shareData.summary);
            }
            if (!TextUtils.isEmpty(shareData.url)) {
                stringMap.put("url", shareData.url);
            }
            if (!TextUtils.isEmpty(shareData.title)) {
                stringMap.put("title", shareData.title);
            }
            if (shareData.sourceType != null && !TextUtils.isEmpty(shareData.sourceType.name())) {
                stringMap.put("shareType", shareData.sourceType.name());
            }
            stringMap.put("sharePlatform", platform.name());
            stringMap.put("blue", blue ? "1" : "0");
            stringMap.put("login_status", AccountManager.getInstance().isLogin() ? "1" : "0");

            StatAgent.onEvent(StatEvent.create(
                "Page_quark_share", "share_cross_device_click",
                SpmUtils.build(SpmUtils.getSecondSegment(SpmUtils.pageSpmOf("share")), "main_menu", "share"), "share"), stringMap);
            PrefsUtil.putBoolean("92A3883D49A475DF545BFAD5D606AC67", true);
            return;
        }

        // Token share. appId and channel hold the share and business codes, and sourceUrl holds
        // the expiry. The codes fall back to config as a pair when either one is blank. The share
        // is dropped quietly when the URL or the final codes are blank.
        if (platform == SharePlatform.U_TOKEN) {
            if (StringUtils2.isBlank(shareData.url)) {
                return;
            }
            String shareCode = shareData.appId;
            String bizCode = shareData.channel;
            if (StringUtils2.isBlank(shareCode) || StringUtils2.isBlank(bizCode)) {
                shareCode = UTokenShareConfig.getInstance().getShareCode();
                bizCode = UTokenShareConfig.getInstance().getBusinessCode();
            }
            if (StringUtils2.isBlank(shareCode) || StringUtils2.isBlank(bizCode)) {
                return;
            }
            String expireTime = shareData.sourceUrl;
            if (StringUtils2.isBlank(expireTime)) {
                expireTime = UTokenShareConfig.getInstance().getExpireTime();
            }
            String shareTitle = shareData.title;
            if (StringUtils2.isNotBlank(shareTitle)) {
                String shareTail = ResourceUtil.getString(R.string.quark_default_share_title_tail);
                // The share tail is removed so the dialog title does not repeat it.
                shareTitle = shareTitle.replace(shareTail, "");
            }

            Map<String, String> params = new HashMap<>();
            params.put("androidUrl", shareData.url);
            params.put("app", "YOUR_APP_ID");
            params.put("businessCode", bizCode);
            params.put("dialogTitle", shareTitle);
            params.put("expiredTimestamp", expireTime);
            params.put("shareCode", shareCode);

            String ts = String.valueOf(System.currentTimeMillis());
            // The signature is computed before timestamp and reflowExtInfo are put in the map, so
            // the signer sees the map without those two entries and gets the timestamp separately.
            String sig = UTokenHelper.signParams(params, ts);
            params.put("timestamp", ts);

            HashMap<String, String> reflowExtInfo = new HashMap<>();
            reflowExtInfo.put("urlTitle", shareData.title);
            String reflowInfo = JSON.toJSONString(reflowExtInfo);
            params.put("reflowExtInfo", reflowInfo);

            // The response goes to ShareResultCallback, which acts only on onError.
            UTokenNetworkManager.requestBuildUToken(params, "share", sig, true, new ShareResultCallback());
            return;
        }

        if (platform == SharePlatform.CLIPBOARD) {
            // Cloud-drive shares copy their prepared content text. Every other share copies the
            // URL.
            if ("clouddrive".equals(shareData.summary) && !TextUtils.isEmpty(shareData.content)) {
                ClipboardManager2.getInstance().setText(shareData.content);
            } else {
                ClipboardManager2.getInstance().setText(shareData.url);
            }
            reportShareSuccess(shareData, platform, true);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_copy_sucess), Toast.LENGTH_LONG);
        } else if (platform == SharePlatform.QRCODE) {
            ShareQrcodeDialog dialog = new ShareQrcodeDialog(ActivityTracker.getInstance().getTopActivity(), shareData);
            dialog.show();
            reportShareSuccess(shareData, platform, true);
        } else if (platform == SharePlatform.LONG_SCREENSHOT
            || platform == SharePlatform.SAVE_IMAGE) {
            if (delegate != null) {
                delegate.showLongPicShare(source);
            }
        } else if (isMiniProgramShare(platform, shareData)) {
            try {
                // shareMiniProgram can throw, for example from Integer.parseInt on a non-numeric
                // mini_frame_type. Such failures become a toast and a failure report here.
                shareMiniProgram(shareData);
            } catch (Exception e) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_fail_by_data_exception), Toast.LENGTH_LONG);
                ShareStatistics.reportShareFailure(shareData, platform, e.getMessage());
            }
        } else if (platform == SharePlatform.PDF || platform == SharePlatform.WORD) {
            if (delegate != null) {
                delegate.startShare(activity, platform, shareData);
            }
        } else if ((platform == SharePlatform.QQ || platform == SharePlatform.QRCODE || platform == SharePlatform.WECHAT_FRIENDS || platform == SharePlatform.WECHAT_TIMELINE || platform == SharePlatform.WEIBO)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                boolean result = ShareLauncher.launch(activity, shareData, platform, buildWechatContent());
                reportShareSuccess(shareData, platform, result);
            } catch (Throwable e) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_preview_gen_share_pic_fail), 1);
                ShareStatistics.reportShareFailure(shareData, platform, e.getMessage());
                ULog.e("ShareHelper", "shareInAndroid11: ", e);
            }
        } else {
            try {
                boolean result = ShareLauncher.launch(activity, shareData, platform, buildWechatContent());
                reportShareSuccess(shareData, platform, result);
            } catch (Exception e) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_oversize), Toast.LENGTH_SHORT);
                ULog.e("ShareHelper", "onSharePlatform: ", e);
                ShareStatistics.reportShareFailure(shareData, platform, e.getMessage());
            }
        }
    }

    /**
     * The stat event is logged whenever shareData is non-null, even when result is false. The
     * native SHARE_RESULT message and the global JS success event go out only when result is true.
     */
    public static void reportShareSuccess(final ShareParams shareData, SharePlatform platform, boolean result) {
        if (shareData != null) {
            HashMap<String, String> stringMap = new HashMap<>();
            if (!TextUtils.isEmpty(shareData.summary)) {
                stringMap.put("source", shareData.summary);
            }
            if (!TextUtils.isEmpty(shareData.url)) {
                stringMap.put("url", shareData.url);
            }
            if (!TextUtils.isEmpty(shareData.title)) {
                stringMap.put("title", shareData.title);
            }
            if (shareData.sourceType != null && !TextUtils.isEmpty(shareData.sourceType.name())) {
                stringMap.put("shareType", shareData.sourceType.name());
            }
            stringMap.put("sharePlatform", platform.getName());
            StatAgent.onEventWithId(19999,
                StatEvent.createSimple("Page_quark_share", "function_share_success",
                    SpmUtils.build(SpmUtils.getSecondSegment(SpmUtils.pageSpmOf("share")), "function", "share_success")), stringMap);
        }

        if (result) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("share_data", shareData);
            map.put("share_platform", platform);
            map.put("share_result", result);
            EventDispatcher2.getInstance().dispatch(MessageIds.SHARE_RESULT, 0, 0, map);

            Map<String, Object> callOption = new HashMap<>();
            callOption.put("event_name", "UCEVT_Global_onShareSuccessCallback");
            JSONObject params = new JSONObject();
            try {
                params.put("result", result);
                params.put("platform", platform.getName());
                // customValues is passed to the JS side as extInfo. A failure while building
                // params leaves a partly filled object rather than cancelling the event.
                params.put("extInfo", shareData.customValues);
            } catch (Exception e) {
            }
            callOption.put("event_params", params);
            EventDispatcher.getInstance().dispatch(CommonMessageIds.JS_EVENT, 0, 0, callOption);
        }
    }

    /**
     * Returns false, after a toast, when the username, description or URL is blank. It also
     * returns false without a toast when customValues is missing or empty.
     */
    public static boolean shareMiniProgram(ShareParams item) {
        if (item == null || item.customValues == null || item.customValues.isEmpty()) {
            return false;
        }
        int mini_frame_type = 0;
        String mini_frame_value = item.customValues.get("mini_frame_type");
        if (StringUtils2.isNotBlank(mini_frame_value)) {
            // The frame type defaults to 0 and a non-numeric value throws NumberFormatException to
            // the caller.
            mini_frame_type = Integer.parseInt(mini_frame_value);
        }

        String mini_username = item.customValues.get("mini_username");
        if (StringUtils2.isBlank(mini_username)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_fail_by_data_exception), Toast.LENGTH_LONG);
            return false;
        }

        String mini_path_name = item.description;
        if (StringUtils2.isBlank(mini_path_name)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_fail_by_data_exception), Toast.LENGTH_LONG);
            return false;
        }

        String mini_url = item.url;
        if (StringUtils2.isBlank(mini_url)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_fail_by_data_exception), Toast.LENGTH_LONG);
            return false;
        }

        String mini_path = item.customValues.get("mini_path");
        String mini_shareTicket = item.customValues.get("mini_withShareTicket");
        boolean mini_bool = false;
        // A blank ticket value leaves the flag false. Otherwise Boolean.parseBoolean makes
        // anything but "true" (any case) false.
        if (StringUtils2.isNotBlank(mini_shareTicket)) {
            mini_bool = Boolean.parseBoolean(mini_shareTicket);
        }

        ShareParams.Builder builder = new ShareParams.Builder();

        // The mini-program fields are carried in ShareExtra's generic slots: frame type in
        // maxLength, username in hint, URL in name, path in valueText, and the share-ticket flag
        // in required.
        ShareExtra.ExtraBuilder extraBuilder = new ShareExtra.ExtraBuilder();
        extraBuilder.setMaxLength(mini_frame_type);
        extraBuilder.setHint(mini_username);
        extraBuilder.setName(mini_url);
        extraBuilder.setValueText(mini_path);
        extraBuilder.setRequired(mini_bool);

        ShareExtra shareExtra = extraBuilder.build();
        builder.setSourceType(ShareSourceType.MINI_PROGRAM);
        builder.setExtraInfo(shareExtra);
        builder.setTitle(item.title);
        builder.setDescription(item.description);
        builder.setPlatform(SharePlatform.MINI_PROGRAM);
        // Launches from the current activity rather than a caller-supplied one. The cast assumes
        // the current context is an Activity.
        Activity activity = (Activity) AppContextHolder.getCurrentActivity();
        return ShareLauncher.launch(activity, builder.build(), SharePlatform.MINI_PROGRAM, buildWechatContent());
    }
}
