/*
 * Static helpers that build string maps for doodle statistics and pass them to StatAgent. They
 * cover clicks and exposures keyed by origin and series, download failures, and actions or source
 * exposures keyed by a numeric source code. Click and display also report the link to the CMS stat
 * helper when the origin is 0. A click also passes its source string to the doodle page URL
 * plugin.
 */
package doodle2;

import android.text.TextUtils;

import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.webwindow.nezha.plugin.doodle.DoodlePageUrlPlugin;

import java.util.HashMap;

public class DoodleStats {

    /**
     * An origin of 1 gives type "stick" and any other value gives "default". Series is added only
     * when it is non-empty, so null or "" leaves the key out.
     */
    private static HashMap<String,String> buildStatParams(@AnimDoodleData2.FROM_SET int from,String series) {
        String type = (from == 1) ? "stick" : "default";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        if (!TextUtils.isEmpty(series)) {
            params.put("series",series);
        }
        return params;
    }

    /**
     * Source codes 1 to 6 become names: 3 gives "manual_anim". Any other code, such as 0 or a
     * negative, gives "none", so the source key is always set.
     */
    private static void putSourceParam(int source, HashMap<String,String> params) {
        String sourceStr;
        switch(source) {
            case 1:
                sourceStr="image";
                break;
            case 2:
                sourceStr="anim";
                break;
            case 3:
                sourceStr="manual_anim";
                break;
            case 4:
                sourceStr="web";
                break;
            case 5:
                sourceStr="weather";
                break;
            case 6:
                sourceStr="image_personal";
                break;
            default:
                sourceStr="none";
        }
        params.put("source",sourceStr);
    }

    /**
     * 点击打点
     */
    public static void statDoodleClick(String link, @AnimDoodleData2.FROM_SET int from, String source,String series) {
        HashMap<String, String> params = buildStatParams(from,series);
        StatAgent.statClick(HomePageStatKeys.DOODLE_CLICK, params);
        //业务自采
        if(from== 0){
            // Only origin 0 sends the link to the CMS stat helper as well; other origins reach
            // StatAgent alone.
            CMSStatHelper.statClick(link,null);
        }
        // This runs on every click, whatever the origin, after the statistics are sent.
        DoodlePageUrlPlugin.setCurrentUrl(source);
    }

    public static void statDoodleDisplay(String link, @AnimDoodleData2.FROM_SET int from,String series) {
        HashMap<String, String> params = buildStatParams(from,series);
        StatAgent.statExposure(HomePageStatKeys.DOODLE_EXPOSURE, params);
        //业务自采
        if(from== 0){
            CMSStatHelper.statDisplay(link,null);
        }
    }

    public static void statDownloadFail(int resType, String doodleType) {
        // Resource type 5 is reported as a weather download and every other type as a font
        // download.
        String downloadType = (5 == resType) ? "weather" : "font";
        HashMap<String,String> params = new HashMap<>();
        params.put("doodle_type",doodleType);
        params.put("biz", downloadType);
        params.put("ev_ct", "doodle");
        // Sent through the custom event channel under the name doodle_download_fail, with ev_ct
        // marking the doodle category.
        StatAgent.statCustom(null, 19999, "doodle_download_fail", null, null, null, params);
    }

    public static void statAction(String action,int source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action",action);
        // An action click carries the action name plus the source name from the same code-to-name
        // table.
        putSourceParam(source,params);
        StatAgent.statClick(HomePageStatKeys.DOODLE_ACTION_CLICK, params);
    }

    public static void statSourceDisplay(int source) {
        HashMap<String, String> params = new HashMap<>();
        putSourceParam(source,params);
        StatAgent.statExposure(HomePageStatKeys.DOODLE_SOURCE_EXPOSURE, params);
    }

}
