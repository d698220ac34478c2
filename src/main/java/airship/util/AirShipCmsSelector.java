/*
 * Picks the CMS link to show by comparing a show count against the integer keys of a slide item
 * map. It falls back to the fatigue link when the scene check is off or no key exceeds the count.
 */
package airship.util;

import java.util.ArrayList;
import java.util.Map;

import com.alrivik.feature.airship.model.cms.AirShipFatigueHelper;

public class AirShipCmsSelector {
    public static String getCmsValue() {
        // 判断cms开关
        if (AirShipFatigueHelper.isNormalScene()) {
            String cmsValue;

            // 获取HashMap
            Map<Integer, String> map = AirShipFatigueHelper.getSlideItemMap();
            ArrayList<Map.Entry<Integer, String>> entryArrayList = new ArrayList(map.entrySet());

            // Only the last entry in iteration order is tested here. With keys 3 then 5 and a show
            // count of 4, the loop returns the value for 5, while a count of 5 returns the fatigue
            // link. The size check comes first so get(size - 1) is never reached on an empty list.
            if (map.size() == 0 || entryArrayList.get(entryArrayList.size() - 1).getKey() <= AirShipFatigueHelper.getShowCount()){
                cmsValue = AirShipFatigueHelper.getFatigueLink();
            }
            else {
                for (Map.Entry<Integer, String> entry : entryArrayList) {
                    if (entry.getKey() > AirShipFatigueHelper.getShowCount()) {
                        return entry.getValue();
                    }
                }
                cmsValue = AirShipFatigueHelper.getFatigueLink();
            }
            return cmsValue;
        }
        // 关闭cms开关，则无变化，返回疲劳度cms参数
        else {
            return AirShipFatigueHelper.getFatigueLink();
        }
    }
}
