/*
 * Looks up one sub-game's settings by game id in a JSON array that the network module serves as
 * the sub-package config. Each call fetches and parses the config again with fastjson, so nothing
 * is cached between lookups.
 */
package com.uc.minigame.game.subpkg;

import app.core.AppCore;
import app.util9.MiniGameLog;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SubPackageHelper {

    /**
     * 从cms配置的子游戏列表中查找 game_id 匹配的子游戏配置（忽略大小写），找不到时返回 null。
     */
    public static GameSubPackageItem getSubPackageItem(String gameId) {
        // The config string is read on every call; an empty or null string short-circuits to a
        // null list, and the method then returns null.
        String json = AppCore.getInstance().getNetworkModule().getSubPackageConfig();

        List<GameSubPackageItem> subPackageList = TextUtils.isEmpty(json)
                ? null : JSON.parseArray(json, GameSubPackageItem.class);
        MiniGameLog.debug("SubPackageHelper generateSubPackageCMSItemList result: " + subPackageList);
        // fastjson may also yield null here, which is treated the same as an empty list.
        if (subPackageList != null) {
            for (int i = 0; i < subPackageList.size(); i++) {
                GameSubPackageItem subPackageItem = subPackageList.get(i);
                // Null array elements and entries without a game_id are skipped rather than
                // failing the scan. The first entry whose id matches case-insensitively wins, so a
                // later duplicate id is never returned, and a null gameId never matches because
                // equalsIgnoreCase(null) is false.
                if (subPackageItem != null) {
                    String subGameId = subPackageItem.game_id;
                    if (!TextUtils.isEmpty(subGameId)) {
                        if (subGameId.equalsIgnoreCase(gameId)) {
                            return subPackageItem;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Plain bean filled by fastjson; each field's JSON key equals its field name, and any key
     * missing from the JSON leaves its field null.
     */
    public static class GameSubPackageItem {

        @JSONField(name = "game_id")
        public String game_id;

        @JSONField(name = "game_name")
        public String game_name;

        @JSONField(name = "game_icon")
        public String game_icon;

        @JSONField(name = "game_des")
        public String game_des;

        @JSONField(name = "main_game_id")
        public String main_game_id;

        @JSONField(name = "package_type")
        public String package_type;

        @JSONField(name = "client_id")
        public String client_id;

        @JSONField(name = "app_id")
        public String app_id;

        @JSONField(name = "pangolin_reward_id")
        public String pangolin_reward_id;

        @JSONField(name = "pangolin_banner_id")
        public String pangolin_banner_id;

        @JSONField(name = "huicuan_reward_id")
        public String huicuan_reward_id;

        @JSONField(name = "huicuan_banner_id")
        public String huicuan_banner_id;


        /**
         * Prints every field, with null shown as the text null; this is what the debug log in
         * getSubPackageItem shows for each parsed list element.
         */
        @Override
        public String toString() {
            return "GameSubPackageItem{" +
                    "game_id='" + game_id + '\'' +
                    ", game_name='" + game_name + '\'' +
                    ", game_icon='" + game_icon + '\'' +
                    ", game_des='" + game_des + '\'' +
                    ", main_game_id='" + main_game_id + '\'' +
                    ", package_type='" + package_type + '\'' +
                    ", client_id='" + client_id + '\'' +
                    ", app_id='" + app_id + '\'' +
                    ", pangolin_reward_id='" + pangolin_reward_id + '\'' +
                    ", pangolin_banner_id='" + pangolin_banner_id + '\'' +
                    ", huicuan_reward_id='" + huicuan_reward_id + '\'' +
                    ", huicuan_banner_id='" + huicuan_banner_id + '\'' +
                    '}';
        }
    }
}
