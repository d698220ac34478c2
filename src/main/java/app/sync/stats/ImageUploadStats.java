/*
 * Reports the stages of an image upload and of the following Fid fetch as stat events. Each method
 * builds the common parameters, creates an event named after its stage, adds stage-specific fields
 * and sends the event through StatAgent. Upload success adds is_cache_fid. Both failure reports
 * add code and msg, and a fetch failure may also add entry.
 */
package app.sync.stats;

import com.alrivik.business.stat.StatAgent;

import app.navigation.sync.NaviSyncHelper;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片统计
 */
public class ImageUploadStats {

    /**
     * Builds a fresh map on every call, so fields added by one report never leak into another;
     * login_again is read at report time as "1" or "0".
     */
    private static Map<String, String> buildStatParams(String bizId){
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("ev_ct", "cloud_dalvetec_upload_image");
        params.put("biz_type",bizId);
        params.put("login_again",NaviSyncHelper.getInstance().isLoginAgain()?"1":"0");
        return params;
    }

    /**
     * 开始上传
     */
    public static void reportStartUpload(String bizId){
        Map<String,String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("","start_upload",SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        StatAgent.onEvent(19999, event, params);
    }

    /**
     * 上传成功
     */
    public static void reportUploadSuccess(String bizId, boolean isCacheFidSuccess){
        Map<String,String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("","upload_success",SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        // is_cache_fid is "1" when caching the Fid succeeded, otherwise "0".
        params.put("is_cache_fid",isCacheFidSuccess?"1":"0");
        StatAgent.onEvent(19999, event, params);
    }

    /**
     * 上传失败
     */
    public static void reportUploadFail(String bizId, int errorCode,String message){
        Map<String,String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("","upload_fail",SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        // String concatenation turns a null message into the text "null" rather than dropping the
        // msg key.
        params.put("code",""+errorCode);
        params.put("msg",""+message);
        StatAgent.onEvent(19999, event, params);
    }

    /**
     * 开始从服务端换取Fid
     */
    public static void reportStartFetchImage(String bizId){
        Map<String,String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("","start_fetch_image",SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        StatAgent.onEvent(19999, event, params);
    }

    /**
     * 换取Fid成功
     */
    public static void reportFetchImageSuccess(String bizId){
        Map<String,String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("","fetch_image_success",SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        StatAgent.onEvent(19999, event, params);
    }

    /**
     * 换取FId失败
     */
    public static void reportFetchImageFail(String bizId, int errorCode,String message, String optionMessage){
        Map<String,String> params = buildStatParams(bizId);
        StatEvent event = StatEvent.create("","fetch_image_fail",SpmUtils.withPrefixAndTwoParts("0", "0","0"));
        params.put("code",""+errorCode);
        params.put("msg",""+message);
        // entry is included only for a non-blank optional message; null or whitespace leaves the
        // key out.
        if(StringUtils.isNotBlank(optionMessage)){
            params.put("entry",optionMessage);
        }
        StatAgent.onEvent(19999, event, params);
    }
}
