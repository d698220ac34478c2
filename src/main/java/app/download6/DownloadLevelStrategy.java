/*
 * Classifies a download item into a speed level read from the "level" entry of its extra info,
 * with the three public checks built on one shared private lookup. When a remote switch is on, the
 * stored level only holds while its "degrade_time" lies in the future; otherwise the item is
 * treated as level B.
 */
package app.download6;

import android.text.TextUtils;

import cms.PelreTo;

import com.uc.pars.api.ParsDownloadItem;

import java.util.Map;

public class DownloadLevelStrategy {

    /**
     * An item with no level entry yields an empty string and so counts as level A.
     */
    public static boolean isLevelA(ParsDownloadItem item) {
        String level = getSpeedLevel(item);
        return TextUtils.isEmpty(level) || "A".equals(level);
    }

    public static boolean isLevelB(ParsDownloadItem item) {
        String level = getSpeedLevel(item);
        if (TextUtils.isEmpty(level)) {
            return false;
        }
        return "B".equals(level);
    }

    public static boolean isLevelS(ParsDownloadItem item) {
        String level = getSpeedLevel(item);
        if (TextUtils.isEmpty(level)) {
            return false;
        }
        return "S".equals(level);
    }

    private static String getSpeedLevel(ParsDownloadItem item) {
        boolean isLimit = true;
        Map<String, String> extaInfo = item.getExtaInfo();
        if (extaInfo != null && extaInfo.containsKey("level")) {
            String level =  extaInfo.get("level");
            // With the switch on, a missing degrade_time gives B and an unparsable one keeps the
            // stored level. For example, degrade_time 1000 with the clock at 2000 gives B, while
            // the clock at 500 keeps the level.
            if(PelreTo.getBoolean("cms_pars_level_strategy_period_switch", false)){
                // 没有 degrade_time 时按 B 级处理
                isLimit = false;
                Map<String, String> extaInfos = item.getExtaInfo();
                if(extaInfos != null && extaInfos.containsKey("degrade_time")){
                    String degradeTime = extaInfos.get("degrade_time");
                    try{
                        long formatDegradeTime = Long.parseLong(degradeTime);
                        long now = System.currentTimeMillis();
                        isLimit = formatDegradeTime >= now;
                    } catch(Exception e){
                        isLimit = true;
                    }
                }
            }

            if(isLimit){
                return level;
            }else{
                return "B";
            }
        } else {
            return "";
        }
    }
}
