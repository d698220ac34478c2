/*
 * The same buoy for web video pages. The constructor runs the parent's config reads, then
 * overwrites resCode and the three intervals with web-specific CMS params that use the same
 * defaults. Stats differ only in the page segment, which is webvideo instead of cloudvideo.
 */
package com.alrivik.feature.video.cloudcms.buoy;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

/**
 * web端全屏浮标，和 {@link FullScreenCloudBuoyView} 不同之处在于这个view是用于web端的。
 */
public class FullScreenWebBuoyView extends FullScreenCloudBuoyView {
    public FullScreenWebBuoyView(Context context) {
        super(context);
        // Set before any scheduleCheck call, so checkTask reads the web resource.
        resCode = "cms_ucv_webvideo_buoy_operational";
        // The parent constructor has already parsed the cloud params, so both sets must be numeric
        // or construction throws.
        startInterval = Integer.parseInt(CMSService.getInstance().getParamConfig("ucv_webvideo_buoy_start_interval", "60"));
        autoHideInterval = Integer.parseInt(CMSService.getInstance().getParamConfig("ucv_webvideo_buoy_auto_hide_interval", "3"));
        showInterval = Long.parseLong(CMSService.getInstance().getParamConfig("ucv_webvideo_buoy_show_interval", "720"));
    }

    @Override
    protected void statClick(CloudBuoyData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> args = data.getArgs();
        args.put("lottie", !TextUtils.isEmpty(data.lottie) ? "1" : "0");
        // Only the webvideo segment and event name differ from the parent's click stat.
        CloudDriveStats.statClick("Page_quark_video", "12674040", "webvideo", "actclick_float", "webvideo_actclick_float", null, args);
    }

    @Override
    protected void statShow(CloudBuoyData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> args = data.getArgs();
        args.put("lottie", !TextUtils.isEmpty(data.lottie) ? "1" : "0");
        CloudDriveStats.statExpose("Page_quark_video", "12674040", "webvideo", "actshow_float", "webvideo_actshow_float", null, args);
    }
}
