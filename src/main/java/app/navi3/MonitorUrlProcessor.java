/*
 * Base class for monitor URL processors. Subclasses handle click and exposure, while this class
 * fills device-id placeholders into a report URL and can fetch a URL with retries. resolveUrl
 * reads the current IMEI and OAID on every call.
 */
package app.navi3;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import oaid.OAIDInitializer;

import app.sysinfo.ScreenUtil;
import app.util5.Md5Utils;
import app.util5.StringUtils2;

/**
 * 监测接口url处理器
 */
public abstract class MonitorUrlProcessor {

    protected long lastExposureTime = 0;

    //处理上报url
    public String resolveUrl(String sourceUrl){
        if (StringUtils2.isBlank(sourceUrl)){
            return "";
        }
        String imei = ScreenUtil.getImei();
        String mac = "";
        String oaid = OAIDInitializer.getOaid();

        // oaid为空时打点
        String returnUrl = sourceUrl;
        String markType = "1";
        // An all-zero OAID string is treated as blank, so it is not substituted and the empty-OAID
        // stat below still fires.
        if (TextUtils.equals("00000000-0000-0000-0000-000000000000", oaid)) {
            oaid = "";
        }
        // The stat carries type "1" and the URL as it was before any substitution.
        if (StringUtils2.isBlank(oaid)) {
            HashMap<String,String> map = new HashMap<>();
            map.put("type", markType);
            map.put("url", returnUrl);
            StatAgent.trackEventWithPriorityAndMap(19999, DongfengStats.oaidEmptyStat, map);
        }

        // String.replace substitutes every occurrence. A placeholder whose value is blank stays in
        // the URL unchanged.
        if (StringUtils2.isNotBlank(imei)) {
            returnUrl = returnUrl.replace("__IMEI__", imei);
        }
        if (StringUtils2.isNotBlank(oaid)) {
            returnUrl = returnUrl.replace("__OAID__", oaid);
        }
        if (StringUtils2.isNotBlank(mac)) {
            //mac去除冒号后再做md5
            returnUrl = returnUrl.replace("__MAC__", Md5Utils.stringMd5Hex(mac.replace(":", "")));
        }
        return returnUrl;
    }

    public abstract void onClick(String tag, boolean isSuccess);

    public abstract void onExposure(String url);

    /**
     * 执行 HTTP GET 请求，最多尝试 3 次，每次失败后等待 1 秒
     */
    protected boolean requestWithRetry(String url) {
        int retryCount = 3;
        while (retryCount > 0) {
            HttpResponse call = Http.get(url).execute();
            // A null response counts as a failed attempt and still waits before the next try.
            if (call != null){
                if (call.isSuccessful()) {
                    call.close();
                    return true;
                }else {
                    call.close();
                }
            }
            // The wait also runs after the third failure. A URL that never succeeds therefore
            // returns false after about three seconds of sleeping plus request time, all on the
            // calling thread.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            retryCount--;
        }
        return false;
    }
}
