/*
 * Holds one player customization config as fastjson maps it from CMS JSON through the JSONField
 * names. It carries an id and key pair, UI entries per display status (each listing blocks of
 * named elements), and a list of named function switches. CustomizeOptions turns the UI entries
 * into a lookup tree from status to block to element and reads the function switches.
 * CustomizeConfigManager builds its built-in defaults through the static create helpers.
 */
package com.alrivik.feature.video.player.customize;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CustomizeCmsData  extends BaseCMSBizData {

    /**
     * Key of the options map in CustomizeConfigManager; a config whose id or key is null or empty
     * is dropped on reload. The id is also the first part of the signed string.
     */
    @JSONField(name = "config_id")
    public String configId;
    /**
     * Hashed between the id and the play URL in CustomizeOptions.verifySignature, so a sign made
     * with a different key never matches.
     */
    @JSONField(name = "config_key")
    public String configKey;
    /**
     * 控制方式
     */
    @JSONField(name = "control_type")
    public int controlType;
    /**
     * Each entry's displayStatus becomes a lookup key in CustomizeOptions; when two entries share
     * a status, the later one wins.
     */
    @JSONField(name = "ui")
    public UIStatusCustomize[] statusCustomizes;
    @JSONField(name = "functions")
    public PlayerFunction[] functions;

    public static class UIStatusCustomize{
        /**
         * Matched against the query status, which is the registered manipulator node's name. A
         * status of fullscreen is first turned into v-full or h-full by screen orientation.
         */
        @JSONField(name = "display_status")
        public String displayStatus;
        /**
         * 控制方式
         * auto-自动隐藏
         * show-常显
         * hide-隐藏
         */
        @JSONField(name = "block_status")
        public String blockStatus;
        @JSONField(name = "display_blocks")
        public UIBlockCustomize[] displayBlocks;
    }

    public static class UIBlockCustomize{
        /**
         * Must equal the block name carried by a registered UI node for any element listed here to
         * be found.
         */
        @JSONField(name = "block_name")
        public String name;
        @JSONField(name = "entry_list")
        public UIElement[] elements;

        /**
         * Stores the given array itself, not a copy.
         */
        public static UIBlockCustomize createBlock(String name, UIElement[] elements) {
            UIBlockCustomize block = new UIBlockCustomize();
            block.name = name;
            block.elements = elements;
            return block;
        }
    }

    public static class UIElement{
        /**
         * The only part of an element the visibility lookup reads: a name listed here makes the
         * registered control with that element name visible.
         */
        @JSONField(name = "name")
        public String name;
        /**
         * 展示or隐藏
         */
        @JSONField(name = "display")
        public String display;
        @JSONField(name = "icon")
        public String icon;
        @JSONField(name = "extra")
        public String extra;

        public static UIElement createElement(String name, String display, String icon, String extra) {
            UIElement element = new UIElement();
            element.name = name;
            element.display = display;
            element.icon = icon;
            element.extra = extra;
            return element;
        }
    }

    public static class PlayerFunction{
        /**
         * Matched exactly against the requested function name, and the first matching entry
         * decides.
         */
        @JSONField(name = "name")
        public String name;
        /**
         * 是否启用功能，0不启用 1启用
         */
        @JSONField(name = "enable")
        public String enable;
        @JSONField(name = "extra")
        public String extra;

        public static PlayerFunction createFunction(String name, String enable, String extra) {
            PlayerFunction function = new PlayerFunction();
            function.name = name;
            function.enable = enable;
            function.extra = extra;
            return function;
        }
    }

    /**
     * Used for the built-in defaults; the arrays passed in are kept by reference.
     */
    public static CustomizeCmsData create(String configId, String configKey, int controlType, UIStatusCustomize[] statusCustomizes, PlayerFunction[] functions) {
        CustomizeCmsData data = new CustomizeCmsData();
        data.configId = configId;
        data.configKey = configKey;
        data.controlType = controlType;
        data.statusCustomizes = statusCustomizes;
        data.functions = functions;
        return data;
    }
}
