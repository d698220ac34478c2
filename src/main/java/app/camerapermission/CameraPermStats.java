/*
 * Builds stat parameters for camera permission events. buildBaseParams gives the common fields
 * read from the window config. reportPermResult adds the grant outcome, timing and denied
 * permissions on top of those fields and sends the camera_perm_fin event.
 */
package app.camerapermission;

import android.util.Pair;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import renneto.RenneToKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Camera权限daq埋点
 */
public class CameraPermStats {


    /**
     * 构建埋点过程中的公共参数
     */
    public static Map<String, String> buildBaseParams(StudyCameraWindowConfig mWindowData) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        if (mWindowData != null) {
            // 打开来源
            params.put("open_source", mWindowData.getValue(RenneToKeys.OPEN_SOURCE, ""));
            // 入口
            params.put("entry", mWindowData.getValue(RenneToKeys.ENTRY, ""));
            // First and second tab are added only when the pair and both of its halves are
            // non-null.
            Pair<Integer, String> tabInfo = mWindowData.getValue(RenneToKeys.TAB_INFO, null);
            if (tabInfo != null && tabInfo.first != null && tabInfo.second != null) {
                // 一级Tab
                params.put("first_tab", tabInfo.first.toString());
                // 二级Tab
                params.put("second_tab", tabInfo.second.toString());
            }
        }
        return params;
    }

    public static void reportPermResult(StudyCameraWindowConfig mWindowData, boolean grantted, String result,
            long costTm, String[] denyList) {
        // The casts below work because buildBaseParams always builds a HashMap.
        Map<String, String> statParams = buildBaseParams(mWindowData);
        ((HashMap<String, String>) statParams).put("perm_grant", grantted ? "1" : "0");
        ((HashMap<String, String>) statParams).put("grant_rlt", result);
        ((HashMap<String, String>) statParams).put("cost_tm", String.valueOf(costTm));
        // A null or empty deny list leaves out perm_size and perm_des entirely.
        if (denyList != null && denyList.length > 0) {
            ((HashMap<String, String>) statParams).put("perm_size", String.valueOf(denyList.length));

            StringBuilder permStr = new StringBuilder();
            // Each item is followed by a comma, so {"a","b"} gives "a,b," with a trailing comma,
            // and perm_size is "2".
            for (String permItem : denyList) {
                permStr.append(permItem).append(",");
            }
            ((HashMap<String, String>) statParams).put("perm_des", permStr.toString());
        }
        StatAgent.onEvent("camera_perm_fin", statParams);
    }


}
