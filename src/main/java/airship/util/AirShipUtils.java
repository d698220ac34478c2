/*
 * Helpers that size and gate the airship web window. They derive pixel sizes from the airship
 * config and the screen, and decide whether a page opens as an airship from a URL, a CMS switch
 * and a CMS host blacklist. Screen sizes come from live display metrics when the push prefetch
 * config is enabled, and from cached ScreenUtil values otherwise. The blacklist is read from CMS
 * once and kept in a static list for later checks.
 */
package airship.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

import com.uc.picturemode.pictureviewer.ui.ScreenSizeUtils;
import com.alrivik.feature.airship.AirShipConfig;
import com.alrivik.feature.airship.AirShipStatistics;
import com.alrivik.feature.airship.model.cms.AirShipCmsHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.push.PushPrefetchConfig;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.network.URLUtil;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AirShipUtils {

    public static final int iconSize = DimenUtil.dpToPx(18f);

    /**
     * 获取的宽度是有效的
     */
    public static int getAirShipWidth(AirShipConfig airShipConfig) {
        if (isAirShipValid(airShipConfig)) {
            // Scales the configured height by the ratio of device width to configured width. For a
            // 1080 px device and a 360 x 120 config this gives 1080 / 360 * 120 = 360.
            // isAirShipValid has already required a positive width, so the division is never by
            // zero.
            return (int) ((float) ScreenUtil.deviceWidth / (float)airShipConfig.getExtraData().getWidth() * (float)airShipConfig.getExtraData().getHeight());
        }
        return 0;
    }

    public static int getScreenHeight() {
        if (PushPrefetchConfig.isEnabled()) {
            Context context = AppContextHolder.getContext();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getMetrics(dm);
            return dm.heightPixels;
        }
        return ScreenUtil.screenHeight;
    }

    public static int getScreenWidth() {
        if (PushPrefetchConfig.isEnabled()) {
            return ScreenSizeUtils.getScreenWidth(AppContextHolder.getContext());
        }
        return ScreenUtil.screenWidth;
    }

    public static int getPercentHeight(AirShipConfig config) {
        // A positive config percent wins over the CMS margin, and a negative value is clamped to
        // 0. With top 15 on a 2000 px screen the result is 300.
        int top = config.getPercent() > 0 ? config.getPercent() : AirShipCmsHelper.getMarginTop();
        if (top < 0) {
            top = 0;
        }
        return (int) (getScreenHeight() * (top / 100f));
    }

    /**
     * Built lazily on the first lookup and never reset in this class, so CMS blacklist changes
     * made after that point are not seen. Matching is exact string equality.
     */
    private static List<String> hostBackList;
    private static boolean isHostBackListed(String host) {
        if (hostBackList == null) {
            hostBackList = new ArrayList<>();
            String[] hostBackArray = StringUtils2.split(AirShipCmsHelper.getBlackList(), "|");
            if (hostBackArray.length > 0) {
                hostBackList.addAll(Arrays.asList(hostBackArray));
            }
        }

        return hostBackList.contains(host);
    }

    public static boolean shouldOpenAirShip(String url) {
        if (StringUtils2.isEmpty(url)) {
            return false;
        }
        // 检查主键是否符合
        if (StringUtils2.equals("iflow_airship", URLUtil.n(url, "page_show_type"))) {
            // 没有域名时直接打开
            String host = URLUtil.k(url);
            if (TextUtils.isEmpty(host)) {
                return true;
            }
            // 黑名单中的域名不打开
            return !isHostBackListed(host);
        }
        return false;
    }

    public static boolean isAirShipValid(AirShipConfig airShipConfig) {
        return airShipConfig.getExtraData() != null
                && airShipConfig.getExtraData().getWidth() > 0
                && airShipConfig.getExtraData().getHeight() > 0
                && !TextUtils.isEmpty(airShipConfig.getExtraData().getUrl());
    }

    /**
     * 判断这个参数是否适用飞船
     */
    public static boolean needOpenAirShipWebWindow(Object configParams) {

        //CMS开关未打开则不处理
        if (!AirShipCmsHelper.isAirShipEnabled()) {
            return false;
        }

        // 链接不能为空
        String url = null;
        // Only WebWindowParams yields a URL, taken from channel. Any other type, or null, leaves
        // url null and returns false, which is why the casts to WebWindowParams below cannot fail.
        if (configParams instanceof WebWindowParams) {
            url = ((WebWindowParams) configParams).channel;
        }
        if (StringUtils2.isEmpty(url)) {
            return false;
        }

        // 检查主键是否符合
        if (StringUtils2.equals("iflow_airship", URLUtil.n(url, "page_show_type"))) {
            String host = URLUtil.k(url);
            // An empty host is never treated as blacklisted here. It falls through, is reported as
            // not blacklisted and opens, as in shouldOpenAirShip.
            if (!TextUtils.isEmpty(host) && isHostBackListed(host)) {
                ULog.i("AirShipUtils", "needOpenAirShipWebWindow: This host is in back list");
                AirShipStatistics.sendBackHostStat((WebWindowParams) configParams, true);
                return false;
            }
            AirShipStatistics.sendBackHostStat((WebWindowParams) configParams, false);
            return true;
        } else {
            ULog.i("AirShipUtils", "needOpenAirShipWebWindow: not contain an airship PrimaryKey.");
            return false;
        }
    }
}
