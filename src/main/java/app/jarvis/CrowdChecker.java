/*
 * Reports whether the current user belongs to at least one crowd in a comma-separated ID list by
 * querying the crowd SDK with a fixed caller name and token. Null input or any SDK error gives
 * false.
 */
package app.jarvis;

import com.taobao.augecore.AugeSdkManager;

import java.util.Arrays;

/**
 * 人群包检查
 */

public class CrowdChecker {
    public static Boolean isInAnyCrowd(String crowdIds) {
        if (crowdIds == null) {
            return false;
        }
        String[] crowdIdArray = crowdIds.split(",");
        if (crowdIdArray.length <= 0) {
            return false;
        }

        try {
            if (AugeSdkManager.instance().getAllCrowdIdListSyn(
                    "Jarvis-workflow-engine", Arrays.asList(crowdIdArray), "dT1KYXJ2aXMtd29ya2Zsb3ctZW5naW5l").size() > 0) {
                return true;
            }
        } catch (Throwable throwable) {
            return false;
        }
        return false;
    }
}
