/*
 * Turns one CustomizeCmsData into lookups for a player: a tree from display status to block name
 * to element name that decides control visibility, a hover strategy per status, function switches
 * and the URL signature check. A query is visible only if its status, block and element names all
 * appear in the tree and that status is not set to hide. Matching is by name alone, since element
 * nodes always answer true. The status fullscreen is resolved to v-full or h-full from the current
 * activity's orientation on each call.
 */
package com.alrivik.feature.video.player.customize;

import android.app.Activity;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.player.customize.CustomizeCmsData.PlayerFunction;
import com.alrivik.feature.video.player.customize.CustomizeCmsData.UIBlockCustomize;
import com.alrivik.feature.video.player.customize.CustomizeCmsData.UIElement;
import com.alrivik.feature.video.player.customize.CustomizeCmsData.UIStatusCustomize;
import app.hash.HexDigest;
import player.base.ManipulatorContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomizeOptions {

    enum HoverStrategy{
        Auto,
        Show,
        Hide
    }

    /**
     * Children are kept by name in insertion order; adding a second child with the same name
     * replaces the first.
     */
    private abstract static class OptionNode<T>{
        private final Map<String, OptionNode> children = new LinkedHashMap<>();
        private T value;

        OptionNode(T value) {
            this.value = value;
        }

        public void addChild(String name, OptionNode node) {
            children.put(name, node);
        }

        public OptionNode getChild(String name) {
            return children.get(name);
        }

        public abstract boolean isVisible(ManipulatorContext context, CustomizeQuery query);
    }

    private static class StatusOptionNode extends OptionNode<UIStatusCustomize>{

        StatusOptionNode(UIStatusCustomize value) {
            super(value);
            UIBlockCustomize[] blocks = value.displayBlocks;
            if (blocks != null) {
                for (UIBlockCustomize block : blocks) {
                    BlockOptionNode blockOptionNode = new BlockOptionNode(block);
                    addChild(block.name, blockOptionNode);
                }
            }
        }

        /**
         * An unknown block means hidden.
         */
        @Override
        public boolean isVisible(ManipulatorContext context, CustomizeQuery query) {
            OptionNode blockOption = getChild(query.block);
            if (blockOption != null) {
                return blockOption.isVisible(context, query);
            }
            return false;
        }
    }

    private static class BlockOptionNode extends OptionNode<UIBlockCustomize>{

        BlockOptionNode(UIBlockCustomize value) {
            super(value);
            UIElement[] elements = value.elements;
            if (elements != null) {
                for (UIElement element : elements) {
                    ElementOptionNode elementOptionNode = new ElementOptionNode(element);
                    addChild(element.name, elementOptionNode);
                }
            }
        }

        @Override
        public boolean isVisible(ManipulatorContext context, CustomizeQuery query) {
            OptionNode element = getChild(query.element);
            if (element != null) {
                return element.isVisible(context, query);
            }
            return false;
        }
    }

    private static class ElementOptionNode extends OptionNode<UIElement>{

        ElementOptionNode(UIElement value) {
            super(value);
        }

        /**
         * Reaching this node already proves the element is listed, and that is the whole test.
         */
        @Override
        public boolean isVisible(ManipulatorContext context, CustomizeQuery query) {
            return true;
        }
    }

    private final Map<String, OptionNode> statusNodes = new LinkedHashMap<>();
    /**
     * Raw entries by status, read by getHoverStrategy and kept under the same keys as statusNodes.
     */
    private final Map<String, UIStatusCustomize> statusConfigs = new LinkedHashMap<>();
    private CustomizeCmsData cmsData;
    CustomizeOptions(CustomizeCmsData data){
        this.cmsData = data;
        UIStatusCustomize[] statusCustomizes = data.statusCustomizes;
        if (statusCustomizes != null) {
            for (UIStatusCustomize statusCustomize : statusCustomizes) {
                StatusOptionNode statusOptionNode = new StatusOptionNode(statusCustomize);
                statusNodes.put(statusCustomize.displayStatus, statusOptionNode);
                statusConfigs.put(statusCustomize.displayStatus, statusCustomize);
            }
        }
    }

    /**
     * Example: fullscreen on a landscape screen becomes h-full. In both built-in configs that
     * entry's block status is auto, so the result is Auto; only an exact show or hide changes the
     * default.
     */
    public HoverStrategy getHoverStrategy(String status) {
        String finalStatus = status;
        if (TextUtils.equals(status, "fullscreen")) {
            final boolean isVertical = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) AppContextHolder.getCurrentActivity());
            if (isVertical) {
                finalStatus = "v-full";
            } else {
                finalStatus = "h-full";
            }
        }
        HoverStrategy hoverStrategy = HoverStrategy.Auto;
        UIStatusCustomize uiStatusCustomize = statusConfigs.get(finalStatus);
        if (uiStatusCustomize != null) {
            if (TextUtils.equals(uiStatusCustomize.blockStatus, "show")) {
                hoverStrategy = HoverStrategy.Show;
            } else if (TextUtils.equals(uiStatusCustomize.blockStatus, "hide")) {
                hoverStrategy = HoverStrategy.Hide;
            }
        }
        return hoverStrategy;
    }

    /**
     * The context is not used. The first entry with the name decides, and only the exact string
     * "1" counts as enabled.
     */
    public boolean isFunctionEnabled(ManipulatorContext context, String functionName) {
        PlayerFunction[] functions = cmsData.functions;
        if (functions != null) {
            for (PlayerFunction function : functions) {
                if (TextUtils.equals(function.name, functionName)) {
                    return TextUtils.equals(function.enable, "1");
                }
            }
        }
        return false;
    }

    /**
     * Trace with the built-in default config, on a landscape screen, for a query of fullscreen,
     * bottombar and full_bottom_speed. The status becomes h-full, the hover strategy is Auto, and
     * bottombar lists full_bottom_speed, so the result is true; mini_bottom_play in the same query
     * gives false.
     */
    public boolean isVisible(ManipulatorContext context, CustomizeQuery query) {
        String finalStatus = query.status;
        if (TextUtils.equals(finalStatus, "fullscreen")) {
            final boolean isVertical = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) AppContextHolder.getCurrentActivity());
            if (isVertical) {
                finalStatus = "v-full";
            } else {
                finalStatus = "h-full";
            }
        }
        // finalStatus is already resolved here, so getHoverStrategy does not remap it.
        HoverStrategy hoverStrategy = getHoverStrategy(finalStatus);
        if (hoverStrategy == HoverStrategy.Hide) {
            return false;
        }
        OptionNode statusOption = statusNodes.get(finalStatus);
        if (statusOption != null) {
            return statusOption.isVisible(context, query);
        }
        return false;
    }

    /**
     * Hashes id, key and URL, concatenated in that order, with SHA-1 through HexDigest and
     * compares the result to sign as an exact string; a null or empty sign always fails.
     */
    public boolean verifySignature(String url, String sign) {
        String encode = HexDigest.sha1(cmsData.configId + cmsData.configKey + url);
        return !TextUtils.isEmpty(sign) && TextUtils.equals(encode, sign);
    }
}
