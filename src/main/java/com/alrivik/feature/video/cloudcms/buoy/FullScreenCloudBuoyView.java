/*
 * Shows a CMS-configured floating buoy during full-screen playback. scheduleCheck posts checkTask
 * after startInterval seconds. checkTask then polls the CMS multi-data every 5 seconds until the
 * first entry has a url, after which loadAndShow unpacks the lottie pack and BuoyLoadCallback
 * calls renderBuoy. The show time is saved in SettingFlags, so scheduleCheck does nothing for
 * showInterval minutes afterwards, and hideTask hides the view autoHideInterval seconds after
 * display. reset cancels both tasks and clears checkStartTime.
 */
package com.alrivik.feature.video.cloudcms.buoy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import app.torlenia.CmsPackUnzipper;

import app.context2.Logger2;

import app.sysinfo.DimenUtil;

import app.util5.StringUtils2;

import imaging.BitmapConverter;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * 全屏播放时展示的云控浮标，延迟检查云控数据后展示 lottie 动画或图片，展示一段时间后自动隐藏。
 */
public class FullScreenCloudBuoyView extends FrameLayout {
    /**
     * 单位秒
     */
    protected int startInterval = 0;
    /**
     * Also in seconds: the default 3 becomes a 3000 ms hide delay.
     */
    protected int autoHideInterval = 0;
    /**
     *  单位分钟
     */
    protected long showInterval = 0;
    /**
     * Uptime in ms when scheduleCheck ran. 0 means no check is active, and checkTask returns at
     * once while it is 0.
     */
    protected long checkStartTime = 0;

    /**
     * Read by checkTask and copied into each shown entry for stats; subclasses replace it in their
     * constructor.
     */
    protected String resCode = "cms_ucv_cloud_buoy_operational";

    protected Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            long nowTime = SystemClock.uptimeMillis();
            long duration = nowTime - checkStartTime;
            // A cleared start or a non-positive elapsed time ends polling instead of rescheduling
            // it.
            if (checkStartTime <= 0 || duration <= 0) {
                return;
            }
            CMSMultiData<CloudBuoyData> data = CMSService.getInstance().getMultiDataConfig(resCode, CloudBuoyData.class);
            // Only the first entry is checked, and it must carry a non-blank url.
            boolean ok = data != null && data.getBizDataList().size() > 0 && StringUtils2.isNotBlank(data.getBizDataList().get(0).url);
            // Elapsed time counts from scheduleCheck. With the default 60, the first run at 60000
            // ms passes the gap, and if data is missing it retries every 5000 ms.
            if (ok && duration >= startInterval * 1000) {
                loadAndShow(FullScreenCloudBuoyView.this, data);
            } else {
                //继续调度
                postDelayed(checkTask, 5000);
            }
        }
    };
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public FullScreenCloudBuoyView(Context context) {
        super(context);
        // parseInt throws NumberFormatException on a non-numeric config value, so construction
        // fails.
        startInterval = Integer.parseInt(CMSService.getInstance().getParamConfig("ucv_cloud_buoy_start_interval", "60"));
        autoHideInterval = Integer.parseInt(CMSService.getInstance().getParamConfig("ucv_cloud_buoy_auto_hide_interval", "3"));
        // The default 720 minutes means at most one show per 12 hours.
        showInterval = Long.parseLong(CMSService.getInstance().getParamConfig("ucv_cloud_buoy_show_interval", "720"));
    }

    public void reset() {
        setVisibility(GONE);
        removeAllViews();
        checkStartTime = 0;
        removeCallbacks(checkTask);
        removeCallbacks(hideTask);
    }

    public void scheduleCheck() {
        //调度间隔为0表示不需要调度
        if (startInterval <= 0) {
            return;
        }
        // Last show time in wall-clock ms, written after display; 0 means never shown.
        long lastShowTime = SettingFlags.getLongValue("be48ccf91a3a847bd6d3bf2bf2b03b0c", 0);
        long duration = System.currentTimeMillis() - lastShowTime;
        long expireIn = showInterval * 60 * 1000;
        // Example: with showInterval 720, expireIn is 43,200,000 ms, so a buoy shown 5 hours ago
        // blocks checks for 7 more hours.
        if (lastShowTime > 0 && duration < expireIn) {
            long expireInMinutes = expireIn / 60000L;
            long durationMinutes = duration / 60000L;
            return;
        }
        // Uptime is used here, so wall-clock changes do not shift the start delay.
        checkStartTime = SystemClock.uptimeMillis();
        postDelayed(checkTask, startInterval * 1000);
        // Drops a pending hide left from an earlier show.
        removeCallbacks(hideTask);
    }

    static void loadAndShow(FullScreenCloudBuoyView view, CMSMultiData<CloudBuoyData> data) {
        if (data == null || data.getBizDataList().isEmpty() || data.getBizDataList().get(0) == null) {
            return;
        }
        CloudBuoyData bizData = data.getBizDataList().get(0);
        // CMS ids are copied onto the entry so getArgs can attach them to show and click stats.
        bizData.mDataId = data.getDataId();
        bizData.mAppKey = data.getAppKey();
        bizData.mResCode = view.resCode;
        // The unpacked lottie path, or an error, is delivered to BuoyLoadCallback.
        view.dataLoader.unzipPackAsync(data, bizData.lottie).subscribe(new BuoyLoadCallback(view, bizData, data));
    }

    static void markShownAndScheduleHide(FullScreenCloudBuoyView view) {
        // Same key that scheduleCheck reads; writing it now starts the showInterval cool-down.
        SettingFlags.setLongValue("be48ccf91a3a847bd6d3bf2bf2b03b0c", System.currentTimeMillis());
        view.postDelayed(view.hideTask, view.autoHideInterval * 1000);
    }

    /**
     * Lottie takes priority over img. For lottie, the show time and the hide task are set only
     * after the composition loads. If opening data.json fails, the view is hidden again, though the
     * show is still counted.
     */
    static void renderBuoy(FullScreenCloudBuoyView view, CloudBuoyData data, String unzipFilePathImg, String unzipFilePathLottie) {
        // Clears any earlier buoy so repeated renders do not stack child views.
        view.removeAllViews();
        view.setVisibility(VISIBLE);
        final int screenWidth = ResourceUtil.screenWidth;
        final int size = DimenUtil.dpToPx(72.0F);
        // The show stat is sent before content loads, and click handling is set for both the
        // lottie and image paths.
        view.statShow(data);
        view.setOnClickListener(new BuoyClickListener(view, data));
        if (StringUtils2.isNotBlank(data.lottie)) {
            try {
                // data.json must sit at the root of the unpacked lottie folder; LottieLoadListener
                // reads the images from the same folder.
                final String dataJsonPath = unzipFilePathLottie + File.separator + "data.json";
                FileInputStream is = new FileInputStream(dataJsonPath);
                // The open stream goes to the listener, which closes it after adding the
                // animation.
                LottieComposition.Factory.fromInputStream(is, new LottieLoadListener(view, unzipFilePathLottie, size, is));
            } catch (Exception e) {
                view.setVisibility(GONE);
            }
        } else if (!TextUtils.isEmpty(data.img)) {
            ImageView uiView = new ImageView(view.getContext());
            // The image is decoded scaled to the same 72 dp square used for its layout.
            Bitmap bitmap = BitmapConverter.decodeScaled(unzipFilePathImg + "/" + data.img, size, size);
            uiView.setImageBitmap(bitmap);
            view.addView(uiView, new LayoutParams(size, size));
            // Same steps as markShownAndScheduleHide, done right after the image is added.
            SettingFlags.setLongValue("be48ccf91a3a847bd6d3bf2bf2b03b0c", System.currentTimeMillis());
            view.postDelayed(view.hideTask, view.autoHideInterval * 1000);
        }
    }

    protected CmsPackUnzipper dataLoader = new CmsPackUnzipper("cms_ucv_cloud_buoy_operational");

    protected void statClick(CloudBuoyData data) {
        if (data == null) {
            return;
        }
        // getArgs builds a new map on each call, so adding the lottie flag leaves the entry
        // unchanged.
        HashMap<String, String> args = data.getArgs();
        // The flag reads 1 while the entry names a lottie. onError clears lottie, so a fallback
        // image reports 0.
        args.put("lottie", !TextUtils.isEmpty(data.lottie) ? "1" : "0");
        CloudDriveStats.statClick("Page_quark_video", "12674040", "cloudvideo", "actclick_float", "cloudvideo_actclick_float", null, args);
    }

    protected void statShow(CloudBuoyData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> args = data.getArgs();
        args.put("lottie", !TextUtils.isEmpty(data.lottie) ? "1" : "0");
        CloudDriveStats.statExpose("Page_quark_video", "12674040", "cloudvideo", "actshow_float", "cloudvideo_actshow_float", null, args);
    }

    public static class CloudBuoyData extends BaseCMSBizData {
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "img")
        public String img;
        @JSONField(name = "lottie")
        public String lottie;

        @JSONField(name = "stat_text")
        public String statText;

        public String mResCode;
        public String mAppKey;
        public String mDataId;

        /**
         * Returns a new map with the event type, CMS ids and stat text. The ids stay null unless
         * loadAndShow has filled them.
         */
        public HashMap<String, String> getArgs() {
            HashMap<String, String> args = new HashMap<>();
            try {
                args.put("ev_ct", "video");
                args.put("cms_res_code", mResCode);
                args.put("cms_app_key", mAppKey);
                args.put("cms_data_id", mDataId);
                args.put("stat_text", statText);
            } catch (Exception e) {
                Logger2.reportError();
            }
            return args;
        }
    }

}
