/*
 * Turns multi-window interactions into analytics calls by pairing a MultiWindowStat event with a
 * parameter map built in one place. The map records the current tab, the entry source, an optional
 * index and the original mode.
 */
package com.alrivik.feature.multiwindow;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class MultiWindowStatReporter {

    /**
     * Any nonzero tab type counts as incognito, and from values other than 1, 2 and 4 fall back to
     * normal; a negative index is left out. Example: from 2, tab type 1, index 3 and isOpen false
     * give current_tab incognito, from web_bar, index 3, original_mode normal.
     */
    private static HashMap<String, String> buildStatParams(int from, int currentTabType, int index, boolean isOpen) {
        HashMap<String,String> map = new HashMap<>();
        String currentTab = "normal";
        if (currentTabType != 0) {
            currentTab = "incognito";
        }
        map.put("current_tab", currentTab);
        String fromSource = "normal";
        if (from == 1) {
            fromSource = "home_bar";
        } else if (from == 2) {
            fromSource = "web_bar";
        } else if (from == 4) {
            fromSource = "home_menu";
        }
        map.put("from", fromSource);
        if (index >= 0) {
            map.put("index", "" + index);
        }
        map.put("original_mode", isOpen ? "incognito": "normal");
        return map;
    }

    public static void reportWindowClick(int from, int currentTab, int index, boolean isOpen) {
        StatAgent.onEvent(MultiWindowStat.windowClickStat, buildStatParams(from, currentTab, index, isOpen));
    }

    public static void reportCloseBtnClick(int from, int currentTab, int index, boolean isOpen) {
        StatAgent.onEvent(MultiWindowStat.closeBtnClickStat, buildStatParams(from, currentTab, index, isOpen));
    }

    public static void reportWindowSlide(int from, int currentTab, int index, boolean isOpen) {
        // Unlike the other reports, this one goes through onEventById with the fixed id 19999.
        StatAgent.onEventById(19999, MultiWindowStat.windowSlideStat, buildStatParams(from, currentTab, index, isOpen));
    }

    public static void reportBottomButtonClick(int from, int currentTab, boolean isIncognito, int id, boolean isShowMenu) {
        // Each id picks one bottom button event, sent with no index; any other id reports nothing.
        if (id == 30091) {
            HashMap<String,String> map = buildStatParams(from, currentTab, -1, isIncognito);
            // expand is "0" when the menu is shown and "1" otherwise.
            map.put("expand", isShowMenu ? "0": "1");
            StatAgent.onEvent(MultiWindowStat.clearBtnClickStat, map);
        } else if (id == 30089) {
            StatAgent.onEvent(MultiWindowStat.addBtnClickStat, buildStatParams(from, currentTab, -1, isIncognito));
        } else if (id == 30090) {
            StatAgent.onEvent(MultiWindowStat.bottomBackBtnClickStat, buildStatParams(from, currentTab, -1, isIncognito));
        }
    }

}
