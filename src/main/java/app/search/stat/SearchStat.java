/*
 * Sends search statistics events through StatAgent. Each of the three static methods builds a
 * fresh two-entry map with keys "scene" and "type" taken from its arguments. Primary and secondary
 * events go through onEvent under their own event keys. The tertiary event goes through
 * onCustomEvent instead. Null arguments are stored as null map values, since HashMap accepts them.
 */
package app.search.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.main.SearchStatKeys;

import java.util.HashMap;

public class SearchStat {

    public static void reportPrimaryStat(String scene,String type){

        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("scene",scene);
        keyMap.put("type",type);

        StatAgent.onEvent(SearchStatKeys.PRIMARY_STAT, keyMap);
        keyMap.toString();
    }

    public static void reportSecondaryStat(String scene,String type){

        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("scene",scene);
        keyMap.put("type",type);

        StatAgent.onEvent(SearchStatKeys.SECONDARY_STAT, keyMap);
        keyMap.toString();
    }

    public static void reportTertiaryStat(String scene,String type){

        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("scene",scene);
        keyMap.put("type",type);

        StatAgent.onCustomEvent(SearchStatKeys.TERTIARY_STAT, keyMap);
        keyMap.toString();
    }

}
