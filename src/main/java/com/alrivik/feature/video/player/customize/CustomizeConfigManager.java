/*
 * Keeps the process-wide set of player customization configs, loaded from CMS and rebuilt on each
 * CMS change, and answers per-config questions for attached players. attach checks a config id and
 * URL signature, then installs a presenter factory and hover config on the player. Those call back
 * here: registerNode records each UI control under its manipulator name, block name and view id,
 * while isNodeVisible and isFunctionEnabled look up the current options by config id. A reload
 * swaps the whole options map under its lock, so lookups by id see new configs, while objects
 * already holding a CustomizeOptions keep the old one.
 */
package com.alrivik.feature.video.player.customize;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.video.player.MediaPlayer;
import com.alrivik.feature.video.player.customize.CustomizeCmsData.PlayerFunction;
import com.alrivik.feature.video.player.customize.CustomizeCmsData.UIBlockCustomize;
import com.alrivik.feature.video.player.customize.CustomizeCmsData.UIElement;
import com.alrivik.feature.video.player.customize.CustomizeCmsData.UIStatusCustomize;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.ucweb.common.util.network.URLUtil;
import player.base.ManipulatorContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomizeConfigManager implements MultiDataConfigListener<CustomizeCmsData> {

    /**
     * Maps a control's manipulator name, block name and view id to the query used for visibility.
     * It is filled by registerNode and read by isNodeVisible under this map's own lock, and it is
     * never cleared, so a later registration with the same three values replaces the earlier
     * query.
     */
    private final Map<RegistrationKey, CustomizeQuery> registrations = new HashMap<>();
    /**
     * Current options per config id, rebuilt wholesale by reload and guarded by synchronizing on
     * this map.
     */
    private final Map<String, CustomizeOptions> optionsByConfigId = new LinkedHashMap<>();

    /**
     * Holder idiom: the single instance, and with it the CMS listener and the first load, is
     * created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final CustomizeConfigManager INSTANCE = new CustomizeConfigManager(null);

        static CustomizeConfigManager get(){
            return INSTANCE;
        }
    }

    /**
     * Used only as a map key. equals and hashCode both use exactly the three fields, and
     * TextUtils.equals lets two null names match.
     */
    private class RegistrationKey {
        public String manipulatorName;
        public String blockName;
        public int viewId;

        RegistrationKey(String manipulatorName, String blockName, int viewId) {
            this.manipulatorName = manipulatorName;
            this.blockName = blockName;
            this.viewId = viewId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) { return true; }
            if (o == null || o.getClass() != RegistrationKey.class) { return false; }
            RegistrationKey that = (RegistrationKey) o;
            return viewId == that.viewId && TextUtils.equals(manipulatorName, that.manipulatorName) && TextUtils.equals(blockName, that.blockName);
        }

        @Override
        public int hashCode() {
            // viewId is boxed into the array, so equal keys hash the same, as HashMap needs.
            return Arrays.hashCode(new Object[]{manipulatorName, blockName, viewId});
        }
    }

    public static CustomizeConfigManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Registers the listener before the first load, so a CMS change arriving after construction
     * triggers another reload.
     */
    CustomizeConfigManager(CustomizeManagerToken token){
        CMSService.getInstance().addMultiDataConfigListener("cms_res_player_customize_configs", false, this);
        reload(buildConfigs());
    }

    /**
     * Builds the config list. It is empty when the enable switch is anything other than "1" (its
     * default is "1"). Otherwise it holds two built-in configs, which are replaced entirely by the
     * CMS list whenever the service returns one.
     */
    private List<CustomizeCmsData> buildConfigs() {
        List<CustomizeCmsData> configs = new ArrayList<>();
        // An empty result makes reload clear every option, so attach then fails for every id and
        // isNodeVisible returns true for every node.
        if (!TextUtils.equals("1", CMSService.getInstance().getParamConfig("cms_res_player_customize_enable", "1"))) {
            return configs;
        }
        configs.clear();
        // 内置默认UI配置
        UIStatusCustomize[] builtinStatus = new UIStatusCustomize[2];
        UIBlockCustomize[] builtinPort = new UIBlockCustomize[]{
                UIBlockCustomize.createBlock("topbar", new UIElement[]{}),
                UIBlockCustomize.createBlock("sidebar", new UIElement[]{}),
                UIBlockCustomize.createBlock("bottombar", new UIElement[]{
                        UIElement.createElement("mini_bottom_play", "", "", ""),
                        UIElement.createElement("mini_bottom_mute", "", "", ""),
                        UIElement.createElement("mini_bottom_fullscreen", "", "", "")
                })
        };
        // Portrait entry with blocks always shown. Only its bottombar lists elements, so a control
        // registered in topbar or sidebar under status builtin is reported hidden.
        UIStatusCustomize port = new UIStatusCustomize();
        port.displayStatus = "builtin";
        port.blockStatus = "show";
        port.displayBlocks = builtinPort;
        builtinStatus[0] = port;
        UIBlockCustomize[] builtinLandscape = new UIBlockCustomize[]{
                UIBlockCustomize.createBlock("topbar", new UIElement[]{}),
                UIBlockCustomize.createBlock("sidebar", new UIElement[]{
                        UIElement.createElement("full_sidebar_more", "", "", ""),
                        UIElement.createElement("full_sidebar_lock", "", "", "")
                }),
                UIBlockCustomize.createBlock("bottombar", new UIElement[]{
                        UIElement.createElement("full_bottom_play", "", "", ""),
                        UIElement.createElement("full_bottom_speed", "", "", ""),
                        UIElement.createElement("full_bottom_mute", "", "", "")
                })
        };
        // Landscape full-screen entry; a manipulator named fullscreen reaches it when the screen
        // is not portrait.
        UIStatusCustomize landscape = new UIStatusCustomize();
        landscape.displayStatus = "h-full";
        landscape.blockStatus = "auto";
        landscape.displayBlocks = builtinLandscape;
        builtinStatus[1] = landscape;
        // All three functions are listed with "0", so isFunctionEnabled returns false for them,
        // just as it does for unlisted names.
        PlayerFunction[] builtinFunctions = new PlayerFunction[]{
                PlayerFunction.createFunction("full_bottom_cloud_buoy_view", "0", ""),
                PlayerFunction.createFunction("loading_save_cloud_tips_view", "0", ""),
                PlayerFunction.createFunction("video_play_error_cloud_tips", "0", "")
        };
        configs.add(CustomizeCmsData.create(
                "zhishiju",
                "YOUR_CONFIG_KEY",
                0, builtinStatus, builtinFunctions
        ));
        // 详情页配置，与默认UI相异
        UIStatusCustomize[] builtinStatusForDetail = new UIStatusCustomize[2];
        UIBlockCustomize[] builtinPortForDetail = new UIBlockCustomize[]{
                UIBlockCustomize.createBlock("topbar", new UIElement[]{
                        UIElement.createElement("mini_topbar_more", "", "", "")
                }),
                UIBlockCustomize.createBlock("sidebar", new UIElement[]{}),
                UIBlockCustomize.createBlock("bottombar", new UIElement[]{
                        UIElement.createElement("mini_bottom_play", "", "", ""),
                        UIElement.createElement("mini_bottom_fullscreen", "", "", "")
                })
        };
        // The detail config differs from the default only in this portrait entry: blocks
        // auto-hide, topbar adds mini_topbar_more and bottombar drops mini_bottom_mute.
        UIStatusCustomize detailPort = new UIStatusCustomize();
        detailPort.displayStatus = "builtin";
        detailPort.blockStatus = "auto";
        detailPort.displayBlocks = builtinPortForDetail;
        builtinStatusForDetail[0] = detailPort;
        UIBlockCustomize[] builtinLandscapeForDetail = new UIBlockCustomize[]{
                UIBlockCustomize.createBlock("topbar", new UIElement[]{}),
                UIBlockCustomize.createBlock("sidebar", new UIElement[]{
                        UIElement.createElement("full_sidebar_more", "", "", ""),
                        UIElement.createElement("full_sidebar_lock", "", "", "")
                }),
                UIBlockCustomize.createBlock("bottombar", new UIElement[]{
                        UIElement.createElement("full_bottom_play", "", "", ""),
                        UIElement.createElement("full_bottom_speed", "", "", ""),
                        UIElement.createElement("full_bottom_mute", "", "", "")
                })
        };
        UIStatusCustomize detailLandscape = new UIStatusCustomize();
        detailLandscape.displayStatus = "h-full";
        detailLandscape.blockStatus = "auto";
        detailLandscape.displayBlocks = builtinLandscapeForDetail;
        builtinStatusForDetail[1] = detailLandscape;
        PlayerFunction[] builtinFunctions_detail = new PlayerFunction[]{
                PlayerFunction.createFunction("full_bottom_cloud_buoy_view", "0", ""),
                PlayerFunction.createFunction("loading_save_cloud_tips_view", "0", ""),
                PlayerFunction.createFunction("video_play_error_cloud_tips", "0", "")
        };
        configs.add(CustomizeCmsData.create(
                "zhishiju-xiangqing",
                "YOUR_CONFIG_KEY",
                0, builtinStatusForDetail,
                builtinFunctions_detail
        ));
        CMSData<CustomizeCmsData> listBizData = CMSService.getInstance().getMultiDataConfig("cms_res_player_customize_configs", CustomizeCmsData.class);
        // A non-null list replaces the built-ins even when it is empty, which leaves no configs at
        // all.
        if (listBizData != null && listBizData.getBizDataList() != null) {
            configs.clear();
            configs.addAll(listBizData.getBizDataList());
        }
        return configs;
    }

    private CustomizeOptions findOptions(String configId) {
        synchronized (optionsByConfigId) {
            return optionsByConfigId.get(configId);
        }
    }

    /**
     * Clears before filling, so ids missing from the new list stop resolving. A repeated id keeps
     * the last entry's options, and every CustomizeOptions is built while the lock is held.
     */
    private void reload(List<CustomizeCmsData> configs) {
        synchronized (optionsByConfigId) {
            optionsByConfigId.clear();
            if (configs != null && configs.size() > 0) {
                for (CustomizeCmsData config : configs) {
                    if (!TextUtils.isEmpty(config.configId) && !TextUtils.isEmpty(config.configKey)) {
                        optionsByConfigId.put(config.configId, new CustomizeOptions(config));
                    }
                }
            }
        }
    }

    /**
     * Returns false and leaves the player untouched on an empty id or URL, an unknown id or a bad
     * signature. On success it sets the factory, the hover config and the play source.
     */
    public boolean attach(MediaPlayer player, String playUrl, String configId, String sign) {
        // Normalizing first means the signature is checked against the normalized URL, so the sign
        // must be made from that same form.
        playUrl = URLUtil.normalizeUrl(playUrl);
        if (TextUtils.isEmpty(configId) || TextUtils.isEmpty(playUrl)) {
            return false;
        }
        CustomizeOptions options = findOptions(configId);
        if (options == null) {
            return false;
        }
        if (!options.verifySignature(playUrl, sign)) {
            return false;
        }
        // The factory keeps only the id and asks the manager on each message, while the hover
        // config keeps this options object. A later reload therefore changes visibility and
        // function answers, but not the hover strategy, for this player.
        player.setCustomizeConfig(new CustomizePlayerFactory(this, options, player, configId));
        player.setPlayerConfig(new CustomizeHoverConfig(this, options, player));
        player.setPlaySource(configId);
        return true;
    }

    /**
     * True only while the id resolves in the current options map, so it can turn false after a
     * reload.
     */
    public boolean hasOptions(String configId) {
        CustomizeOptions options = findOptions(configId);
        return options != null;
    }

    /**
     * Unknown ids report every function as disabled.
     */
    public boolean isFunctionEnabled(String configId, ManipulatorContext context, String functionName) {
        CustomizeOptions options = findOptions(configId);
        if (options == null) {
            return false;
        }
        return options.isFunctionEnabled(context, functionName);
    }

    /**
     * No config for the id means no customization, so every node shows. With a config, a node that
     * was never registered, or that lacks manipulator or block info, is hidden.
     */
    public boolean isNodeVisible(String configId, ManipulatorContext context, IManipulatorUINode node, int viewId) {
        CustomizeOptions options = findOptions(configId);
        if (options == null) {
            return true;
        }
        IManipulatorUINode.NodeInfo manipulatorInfo = node.findInfo(IManipulatorUINode.Type.Manipulator);
        IManipulatorUINode.NodeInfo blockInfo = node.findInfo(IManipulatorUINode.Type.Block);
        CustomizeQuery query = null;
        if (manipulatorInfo != null && blockInfo != null) {
            RegistrationKey key = new RegistrationKey(manipulatorInfo.name, blockInfo.name, viewId);
            synchronized (this.registrations) {
                query = this.registrations.get(key);
            }
        }
        if (query == null) {
            return false;
        }
        return options.isVisible(context, query);
    }

    /**
     * Throws for a negative view id. A node missing either manipulator or block info is silently
     * not registered and later shows as hidden under a config; the manipulator name becomes the
     * query's status.
     */
    public void registerNode(IManipulatorUINode node, int viewId, String element) {
        if (viewId < 0) {
            throw new IllegalArgumentException("viewId must set! (" + element + ", " + viewId + ")");
        }
        IManipulatorUINode.NodeInfo manipulatorInfo = node.findInfo(IManipulatorUINode.Type.Manipulator);
        IManipulatorUINode.NodeInfo blockInfo = node.findInfo(IManipulatorUINode.Type.Block);
        if (manipulatorInfo != null && blockInfo != null) {
            synchronized (this.registrations) {
                this.registrations.put(new RegistrationKey(manipulatorInfo.name, blockInfo.name, viewId), new CustomizeQuery(manipulatorInfo.name, blockInfo.name, viewId, element));
            }
        }
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<CustomizeCmsData> multiData, boolean isFromCache) {
        if (multiData != null) {
            reload(buildConfigs());
        }
    }
}
