/*
 * Binds the fullscreen player's extend layer, a view that hosts many slide-in panels, to the
 * player's state matrix and message bus. In onStateDataReady it registers one Boolean rule per
 * panel view id, keyed on the ExtendStatus value. When a rule changes, a listener routes it to a
 * static toggle helper, which picks the side to slide from and shows or hides that panel on the
 * ExtendLayer with data from PlayerCallBackData. Taps inside the panels come back through a click
 * listener built in onStateReady, which turns each view id into a message on the shared
 * MessageHandler, a settings write, a share launch or a stat event. Inbound messages and
 * resolution changes refresh panel content that is already shown.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import app.share2.ShareHelper;
import app.share5.ShareParams;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;
import sharelauncher.ShareLauncher;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.clouddrive.sold.SoldConfigUtil;
import com.alrivik.feature.share.ShareConfig;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.DisplayUtil2;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData.ExtendStatus;
import com.alrivik.feature.video.player.view.grid.VideoGridMenuAdapter;
import com.alrivik.feature.video.stat.PlayStatReporter;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;

import app.cyvenia.VideoAnchorManager;
import app.context2.AppContextHolder;
import app.audioeffect.AudioEffectManager;
import app.video3.BlackMarginDetector;
import app.entryblock.ZenvaDexEntryManager;
import cms.CmsUtil;
import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import settings.SettingsManager;
import app.util5.StringUtils2;
import video.effect.VideoEffectManager;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * UI node whose state values are Booleans: each rule below decides true or false for one panel
 * view id, and true means that panel should be shown.
 */
public class ExtendLayerManipulator extends BasePlayerUINode<Boolean> implements
        PlayerCallBackData.ResolutionListener {
    /**
     * The single view this node exposes through getView, and the target of every toggle helper and
     * inbound message below; it also receives the message handler as its observer.
     */
    private ExtendLayer extendLayer;
    /**
     * Assigned only in onStateReady, which also hands it to extendLayer, so the layer's taps reach
     * this node's switch only after state setup.
     */
    private View.OnClickListener clickListener;

    public ExtendLayerManipulator(Context context, MessageHandler messageHandler,
                                  ManipulatorContext playerController, IManipulatorUINode parent, ExtendLayer extendLayer) {
        // The base constructor keeps context, messageHandler and playerController, which every
        // static helper below reads through the manipulator it is passed.
        super(context, messageHandler, playerController, parent);
        this.extendLayer = extendLayer;
        // Gives the layer the same MessageHandler this node sends on, so events raised inside the
        // panels travel on the same bus as the messages sent below.
        extendLayer.setObserver(this.messageHandler);
        this.extendLayer.setClickListener(clickListener);
        // Subscribes to resolution changes so onResolutionChanged can rebuild the resolution panel
        // while it is open.
        this.playerController.getPlayerCallBackData().addResolutionListener(this);
    }

    /**
     * Reacts to four message ids and ignores the rest; every path returns false, including the ids
     * it acts on.
     */
    @Override
    public boolean dispatchMessage(int msgId, MessageData args, MessageData result) {
        switch (msgId) {
            case 23:
                // Hides only the anchor content inside the layer; the anchor panel itself is
                // driven by the SetAnchorPanel state rule.
                extendLayer.hideSetAnchorContent();
                break;
            case 60:
                // Message 60 is a query: the answer goes into result under key 52, and a null
                // result leaves nothing to answer, so the step is skipped.
                if (result != null) {
                    // Reports false when no layer is held, so the answer is always a definite
                    // Boolean.
                    result.put(52, extendLayer != null && extendLayer.isPanelContainerShown());
                }
                break;
            case 141:
                // The flag under key 4 is read with FALSE as the default and is passed with the
                // live callback data, so the subtitle list is rebuilt from the current player
                // state.
                extendLayer.updateSubtitleList((Boolean) MessageData.getOrDefault(args, 4, Boolean.FALSE),
                        this.playerController.getPlayerCallBackData());
                break;
            case 149:
                // Keys 26 and 116 carry two independent display flags for the anthology panel,
                // each read with FALSE as its default.
                Boolean showResolutionBtn = (Boolean) MessageData.getOrDefault(args, 26, Boolean.FALSE);
                Boolean isResultsSwitchShow = (Boolean) MessageData.getOrDefault(args, 116, Boolean.FALSE);
                // getLorlaLor is passed to the layer unchanged, together with the two flags read
                // above.
                extendLayer.updateAnthologyPanel(showResolutionBtn, isResultsSwitchShow,
                        this.playerController.getPlayerCallBackData().getLorlaLor());
                break;
            default:
                break;
        }
        // The same false is returned whether or not the id was one of the four handled above.
        return false;
    }

    @Override
    public View getView() {
        // The layer is the whole view of this node; the panels are its children and are shown and
        // hidden through it.
        return extendLayer;
    }

    /**
     * Theme changes leave the layer unchanged.
     */
    @Override
    public void onThemeChanged() {

    }

    @Override
    protected void collectStates(List<Class<?>> stateClassList) {
        stateClassList.add(MediaPlayerStateData.ExtendStatus.class);
    }

    /**
     * Each rule is written as addRule, a whenStatusIn or whenStatus condition with a thenValue,
     * then a second condition with its value, in that order, because each when/then pair attaches
     * to the rule added just before it. Every panel rule maps its own ExtendStatus to true and the
     * bitwise complement (~) of that status to false. The first rule flips this around None to
     * give a value for the layer as a whole.
     */
    @Override
    protected void onStateDataReady(final MediaPlayerStateData<Boolean> stateData) {
        // The layer-wide rule puts ~None in the true branch and None in the false branch, the
        // reverse of the panel rules, so its value follows whether any extended status is set at
        // all.
        stateData.addRule(ViewId.FULL_EXTEND_PANEL_LAYER.getId());
        stateData.whenStatusIn(new int[]{~ExtendStatus.None.value()});
        stateData.thenValue(true);
        stateData.whenStatus(ExtendStatus.None.value());
        stateData.thenValue(false);

        // From here on, each rule ties one panel view id to the ExtendStatus of the same name; the
        // listener below has one branch for each of these ids.
        stateData.addRule(ViewId.FULL_SVIP_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.SVipPrivilegePanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.SVipPrivilegePanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_RESOLUTION_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.ResolutionList.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.ResolutionList.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_MORE_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.MorePanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.MorePanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_SHARE_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.SharePanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.SharePanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_GESTURE_TIP_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.GestureTipPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.GestureTipPanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_FEEDBACK_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.PlayFeedbackPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.PlayFeedbackPanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_VIDEO_EFFECT_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.VideoEffectPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.VideoEffectPanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_EPISODES_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.EpisodesPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.EpisodesPanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_PROJECTION_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.ProjectionPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.ProjectionPanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_PROJECTION_FEEDBACK_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.ProjFeedbackPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.ProjFeedbackPanel.value());
        stateData.thenValue(false);

        // The AudioEffectPanel status drives FULL_AUDIO_EFFECT_PANEL, and the listener routes that
        // id to toggleAudioEffectSvipEntry, which builds the audio effect panel together with its
        // SVIP entry flag.
        stateData.addRule(ViewId.FULL_AUDIO_EFFECT_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.AudioEffectPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.AudioEffectPanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_VIDEO_ANTHOLOGY_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.AnthologyPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.AnthologyPanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_VIDEO_SUBTITLE_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.SubtitlePanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.SubtitlePanel.value());
        stateData.thenValue(false);

        stateData.addRule(ViewId.FULL_AUDIO_TRACK_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.AudioTrackPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.AudioTrackPanel.value());
        stateData.thenValue(false);

        // Last rule: the set-anchor panel, whose show path passes only callback data and no side
        // to slide from.
        stateData.addRule(ViewId.FULL_VIDEO_SET_ANCHOR_PANEL.getId());
        stateData.whenStatusIn(new int[]{ExtendStatus.SetAnchorPanel.value()});
        stateData.thenValue(true);
        stateData.whenStatus(~ExtendStatus.SetAnchorPanel.value());
        stateData.thenValue(false);

        // Compares the changed id against each panel view id in turn; every rule registered above
        // has a matching branch, and other ids fall through without effect.
        stateData.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int id, Object value) {
                // The rules above only ever produce true or false, so the cast value is never null
                // when it is unboxed by the boolean-parameter helpers.
                Boolean showOrHide = (Boolean) value;
                // The static helpers take the outer instance explicitly, which lets them read its
                // fields from inside this anonymous listener.
                ExtendLayerManipulator manipulator = ExtendLayerManipulator.this;
                if (id == ViewId.FULL_EXTEND_PANEL_LAYER.getId()) {
                    // The layer-wide flag changes no view here; it is only written to
                    // PlayerCallBackData for other code that reads it.
                    setExtendPanelVisible(manipulator, showOrHide);
                } else if (id == ViewId.FULL_RESOLUTION_PANEL.getId()) {
                    toggleResolutionPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_MORE_PANEL.getId()) {
                    toggleMorePanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_SHARE_PANEL.getId()) {
                    toggleSharePanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_GESTURE_TIP_PANEL.getId()) {
                    toggleGestureTipPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_FEEDBACK_PANEL.getId()) {
                    toggleFeedbackPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_EPISODES_PANEL.getId()) {
                    toggleEpisodesPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_VIDEO_ANTHOLOGY_PANEL.getId()) {
                    toggleAnthologyPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_VIDEO_SUBTITLE_PANEL.getId()) {
                    toggleSubtitlePanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_AUDIO_TRACK_PANEL.getId()) {
                    toggleAudioTrackPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_PROJECTION_PANEL.getId()) {
                    toggleProjectionPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_PROJECTION_FEEDBACK_PANEL.getId()) {
                    toggleProjectionFeedbackPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_VIDEO_EFFECT_PANEL.getId()) {
                    toggleVideoEffectPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_AUDIO_EFFECT_PANEL.getId()) {
                    toggleAudioEffectSvipEntry(manipulator, showOrHide);
                } else if (id == ViewId.FULL_SVIP_PANEL.getId()) {
                    toggleSvipPanel(manipulator, showOrHide);
                } else if (id == ViewId.FULL_VIDEO_SET_ANCHOR_PANEL.getId()) {
                    toggleSetAnchorPanel(manipulator, showOrHide);
                }
            }
        });
    }

    @Override
    protected void onStateReady() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the raw Android view id back to the ViewId enum; enum values without a case
                // below land in default and do nothing.
                ViewId viewId = ViewId.valueOf(v.getId());
                switch (viewId) {
                    case AUDIO_EFFECT_SVIP_ENTRY:
                        // The two SVIP entry ids, the layer background tap and the resolution tip
                        // each forward one message with no arguments and no result.
                        messageHandler.handleMessage(10233, null, null);
                        break;
                    case RESOLUTION_SVIP_ENTRY:
                        messageHandler.handleMessage(10231, null, null);
                        break;
                    case FULL_EXTEND_PANEL_LAYER:
                        messageHandler.handleMessage(10300, null, null);
                        break;
                    case RESOLUTION_TIP_TEXT:
                        messageHandler.handleMessage(10216, null, null);
                        break;
                    case FULL_PROJECTION_BTN: {
                        // The projection button sends key 26 set to TRUE with message 23005, then
                        // reports the projection click with the player type and the fixed screen
                        // tag "full".
                        MessageData args = MessageData.obtain();
                        args.put(26, Boolean.TRUE);
                        messageHandler.handleMessage(23005, args, null);
                        PlayerCallBackData playerCallBackData = playerController.getPlayerCallBackData();
                        PlayStatReporter.statProjectionClick(playerCallBackData,
                                PlayerConfigUtil.getPlayerType(playerCallBackData.getPlayerId()), "full");
                        break;
                    }
                    case FULL_SVIP_PANEL_CLOUD:
                        // Every SVIP privilege tap below reports a VIP item click tagged with the
                        // privilege name; most also send a message first.
                        messageHandler.handleMessage(10101, null, null);
                        VideoStatReporter.reportVipItemClick(playerController.getPlayerCallBackData(), "cloud");
                        break;
                    case FULL_SVIP_PANEL_DOLBY_VISION:
                    // Dolby vision and high quality share one handler, so both send 26102 and
                    // report under the same "quality" tag.
                    case FULL_SVIP_PANEL_HIGH_QUALITY:
                        messageHandler.handleMessage(26102, null, null);
                        VideoStatReporter.reportVipItemClick(playerController.getPlayerCallBackData(), "quality");
                        break;
                    case FULL_SVIP_PANEL_AUDIO_EFFECT:
                        messageHandler.handleMessage(10220, null, null);
                        VideoStatReporter.reportVipItemClick(playerController.getPlayerCallBackData(), "audioeffect");
                        break;
                    case FULL_SVIP_PANEL_PLAY_SPEED:
                        // The play speed privilege records the click and sends no message.
                        VideoStatReporter.reportVipItemClick(playerController.getPlayerCallBackData(), "playspeed");
                        break;
                    case FULL_SVIP_PANEL_OPEN: {
                        // Sends 26105, records the panel-open click stat when callback data
                        // exists, then reports the item under the "pay" tag, the same tag the SVIP
                        // plus guide below uses.
                        messageHandler.handleMessage(26105, null, null);
                        PlayerCallBackData playerCallBackData = playerController.getPlayerCallBackData();
                        if (playerCallBackData != null) {
                            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(playerCallBackData);
                            StatAgent.statClick(VideoStatKeys.VideoToolSvipPanelOpen, params);
                        }
                        VideoStatReporter.reportVipItemClick(playerController.getPlayerCallBackData(), "pay");
                        break;
                    }
                    case FULL_SVIP_PANEL_INTRO:
                    // The plain SVIP intro and the SVIP plus intro both send 26104 and report
                    // under "intro".
                    case FULL_PRIVILEGE_PANEL_SVIP_PLUS_INTRO:
                        messageHandler.handleMessage(26104, null, null);
                        VideoStatReporter.reportVipItemClick(playerController.getPlayerCallBackData(), "intro");
                        break;
                    case FULL_PRIVILEGE_PANEL_SVIP_PLUS_GUIDE:
                        VideoStatReporter.reportVipItemClick(playerController.getPlayerCallBackData(), "pay");
                        // Opens the purchase panel with the application context, not the player's,
                        // and with the purchase info held in the current callback data.
                        SaveToPurchasePanelManager.showPurchasePanel(
                                AppContextHolder.getContext(), playerController.getPlayerCallBackData().getPurchaseInfo(),
                                "kkvideo_svipplus", "unknown", null);
                        break;
                    case FULL_FEEDBACK_BTN:
                        messageHandler.handleMessage(23002, null, null);
                        break;
                    case FULL_VIDEO_SETTING_BTN: {
                        // Sends 23004, then records the tool entry click stat when callback data
                        // exists; the video effect button below reports under the same key.
                        messageHandler.handleMessage(23004, null, null);
                        PlayerCallBackData data = playerController.getPlayerCallBackData();
                        if (data != null) {
                            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                            StatAgent.statClick(VideoStatKeys.VideoToolEntryClick, params);
                        }
                        break;
                    }
                    case FULL_AUDIO_BTN:
                        messageHandler.handleMessage(10302, null, null);
                        break;
                    case FULL_AUDIO_EFFECT_BTN:
                        messageHandler.handleMessage(10220, null, null);
                        break;
                    // The five plain effects go through setAudioEffect, which sends only the
                    // effect. The INTELLIGENT_* ids go through applyIntelligentAudioEffect, which
                    // also sends a display title and needs audio info.
                    case AUDIO_EFFECT_NONE:
                        setAudioEffect(ExtendLayerManipulator.this, AudioEffect.NONE);
                        break;
                    case AUDIO_EFFECT_BASS:
                        setAudioEffect(ExtendLayerManipulator.this, AudioEffect.BASS);
                        break;
                    case AUDIO_EFFECT_STEREO:
                        setAudioEffect(ExtendLayerManipulator.this, AudioEffect.STEREO);
                        break;
                    case AUDIO_EFFECT_CINEMA:
                        setAudioEffect(ExtendLayerManipulator.this, AudioEffect.CINEMA);
                        break;
                    case AUDIO_EFFECT_VOICE:
                        setAudioEffect(ExtendLayerManipulator.this, AudioEffect.VOICE);
                        break;
                    case AUDIO_EFFECT_INTELLIGENT_VOICE:
                        applyIntelligentAudioEffect(ExtendLayerManipulator.this, AudioEffect.INTELLIGENT_VOICE);
                        break;
                    case AUDIO_EFFECT_INTELLIGENT_NONE:
                        // Intelligent "none" reuses AudioEffect.NONE, but through the intelligent
                        // path, so it still carries a title and is skipped when no audio info
                        // exists.
                        applyIntelligentAudioEffect(ExtendLayerManipulator.this, AudioEffect.NONE);
                        break;
                    case AUDIO_EFFECT_INTELLIGENT_BASS:
                        applyIntelligentAudioEffect(ExtendLayerManipulator.this, AudioEffect.INTELLIGENT_BASS);
                        break;
                    case AUDIO_EFFECT_INTELLIGENT_BINGO:
                        applyIntelligentAudioEffect(ExtendLayerManipulator.this, AudioEffect.INTELLIGENT_BINGO);
                        break;
                    case AUDIO_EFFECT_INTELLIGENT_DOLBY:
                        applyIntelligentAudioEffect(ExtendLayerManipulator.this, AudioEffect.INTELLIGENT_DOLBY);
                        break;
                    case FULL_VIDEO_EFFECT_BTN: {
                        // Sends 29003 to open the effect panel, then records the tool entry click
                        // stat under the same key as the settings button.
                        messageHandler.handleMessage(29003, null, null);
                        PlayerCallBackData data = playerController.getPlayerCallBackData();
                        if (data != null) {
                            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                            StatAgent.statClick(VideoStatKeys.VideoToolEntryClick, params);
                        }
                        break;
                    }
                    case FULL_VIDEO_EFFECT_CLOSE:
                        // The close button and effects 1 to 4 pass their position 0 to 4 to
                        // setPlaySpeed, which sends it under key 16 with message 29001.
                        setPlaySpeed(ExtendLayerManipulator.this, 0);
                        break;
                    case FULL_VIDEO_EFFECT_1:
                        setPlaySpeed(ExtendLayerManipulator.this, 1);
                        break;
                    case FULL_VIDEO_EFFECT_2:
                        setPlaySpeed(ExtendLayerManipulator.this, 2);
                        break;
                    case FULL_VIDEO_EFFECT_3:
                        setPlaySpeed(ExtendLayerManipulator.this, 3);
                        break;
                    case FULL_VIDEO_EFFECT_4:
                        setPlaySpeed(ExtendLayerManipulator.this, 4);
                        break;
                    case FULL_SHARE_BTN:
                        // Opening the share panel and sending to PC each forward one message and
                        // do no sharing here.
                        messageHandler.handleMessage(10049, null, null);
                        break;
                    case FULL_SHARE2PC_BTN:
                        messageHandler.handleMessage(10056, null, null);
                        break;
                    case FULL_SHARE_WE_CHAT:
                        // Each platform button maps a ShareConfig type to its SharePlatform and
                        // passes a fixed channel tag; for example the QQ Zone button shares to
                        // QQ_Z's platform with channel "qqzone".
                        share(ShareConfig.ShareType.WE_CHAT_FRIENDS.getSharePlatform(), "wechat");
                        break;
                    case FULL_SHARE_WE_CHAT_TIMELINE:
                        share(ShareConfig.ShareType.WE_CHAT_TIME_LINE.getSharePlatform(), "timeline");
                        break;
                    case FULL_SHARE_QQ:
                        share(ShareConfig.ShareType.QQ_FRIENDS.getSharePlatform(), "qq");
                        break;
                    case FULL_SHARE_QQ_ZONE:
                        share(ShareConfig.ShareType.QQ_Z.getSharePlatform(), "qqzone");
                        break;
                    case FULL_SHARE_COPY_LINK:
                        share(ShareConfig.ShareType.COPY_LINK.getSharePlatform(), "copy");
                        break;
                    case FULL_SHARE_MORE:
                        share(ShareConfig.ShareType.MORE.getSharePlatform(), "system");
                        break;
                    case FULL_SCALE_AUTO_FIT:
                        // The three scale buttons each pass one VideoScaleMode to setScaleMode,
                        // which sends it and records a scale-mode stat.
                        setScaleMode(ExtendLayerManipulator.this, VideoConstant.VideoScaleMode.FIT);
                        break;
                    case FULL_SCALE_FIT_WITH_STRETCH:
                        setScaleMode(ExtendLayerManipulator.this, VideoConstant.VideoScaleMode.FIT_WITH_STRETCH);
                        break;
                    case FULL_SCALE_FIT_WITH_CROPPING:
                        setScaleMode(ExtendLayerManipulator.this, VideoConstant.VideoScaleMode.FIT_WITH_CROPPING);
                        break;
                    case FULL_RESIZE_150:
                        // The five resize buttons pass a fixed ResizeMode to setResizeMode; the
                        // same five presets are what toggleMorePanel accepts as a selected mode.
                        setResizeMode(ExtendLayerManipulator.this, VideoConstant.ResizeMode.R_150);
                        break;
                    case FULL_RESIZE_125:
                        setResizeMode(ExtendLayerManipulator.this, VideoConstant.ResizeMode.R_125);
                        break;
                    case FULL_RESIZE_100:
                        setResizeMode(ExtendLayerManipulator.this, VideoConstant.ResizeMode.R_100);
                        break;
                    case FULL_RESIZE_75:
                        setResizeMode(ExtendLayerManipulator.this, VideoConstant.ResizeMode.R_75);
                        break;
                    case FULL_RESIZE_50:
                        setResizeMode(ExtendLayerManipulator.this, VideoConstant.ResizeMode.R_50);
                        break;
                    case FULL_FLOAT_SWITCH:
                        // The float switch and the gesture tip each send one message; the gesture
                        // tip also records a click stat when callback data exists.
                        messageHandler.handleMessage(23000, null, null);
                        break;
                    case FULL_GESTURE_TIP: {
                        messageHandler.handleMessage(23001, null, null);
                        PlayerCallBackData data = playerController.getPlayerCallBackData();
                        if (data != null) {
                            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                            StatAgent.statClick(VideoStatKeys.VideoGestureTipClick, params);
                        }
                        break;
                    }
                    case AI_AUTO_FULLSCREEN_SWITCH:
                        // Acts only when the tapped view is the checkbox item, because the new
                        // value is read from its select status.
                        if (v instanceof BooleanSettingItemViewCheckBox) {
                            boolean value = ((BooleanSettingItemViewCheckBox) v).getSelectStatus();
                            PlayerCallBackData data = playerController.getPlayerCallBackData();
                            // The stat is tagged "open" or "close" from the new value, not from
                            // the old one.
                            String action = value ? "open" : "close";
                            if (data != null) {
                                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                                params.put("action", action);
                                StatAgent.statClick(VideoStatKeys.VideoAiAutoFullscreenSwitch, params);
                            }
                            // Persists the choice under "ai_fs_auto_process"; toggleMorePanel
                            // reads the same key to decide the AI divider.
                            SettingsManager.getInstance().setBoolean("ai_fs_auto_process", value);
                            // Cropping is adjusted only when black-margin detection supports the
                            // current playback; otherwise only the setting and the stat change.
                            if (BlackMarginDetector.isSupported(playerController.getPlayerCallBackData())) {
                                if (value) {
                                    MessageData tempResult = MessageData.obtain();
                                    // Turning on queries 25002 for a result under key 53; only a
                                    // Boolean true there clears the resize selection in the layer,
                                    // and any other value leaves it untouched.
                                    messageHandler.handleMessage(25002, null, tempResult);
                                    Object obj = tempResult.get(53);
                                    if (obj instanceof Boolean && (Boolean) obj) {
                                        getExtendLayer(ExtendLayerManipulator.this).setResizeMode(null);
                                    }
                                } else if (playerController.getPlayerCallBackData().isBlackMarginCropped()) {
                                    messageHandler.handleMessage(10311, null, null);
                                    getExtendLayer(ExtendLayerManipulator.this).setResizeMode(VideoConstant.ResizeMode.R_100);
                                }
                            }
                        }
                        break;
                    case FULL_SET_ANCHOR_BTN: {
                        // The origin is stored before 23001's neighbour message 310020 is sent, so
                        // code that handles the message and reads setAnchorFrom sees "more_func".
                        playerController.getPlayerCallBackData().setSetAnchorFrom("more_func");
                        messageHandler.handleMessage(310020, null, null);
                        // The exposure of this entry, recorded in toggleMorePanel, uses the same
                        // key and the same "from" value, so the click stat pairs with it.
                        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(playerController.getPlayerCallBackData());
                        params.put("from", "more_func");
                        StatAgent.statClick(VideoStatKeys.VideoToolMovieHeaderEntry, params);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // Hands the finished listener to the layer; every tap routed above arrives only through
        // this call.
        extendLayer.setClickListener(clickListener);
    }

    @Override
    public void onResolutionChanged(Resolution resolution) {
        // A null resolution is ignored; otherwise the panel is rebuilt from the current callback
        // data, not from the argument.
        if (resolution != null) {
            extendLayer.updateResolutionPanel(playerController.getPlayerCallBackData());
        }
    }

    /**
     * Accessor for the anonymous listener; it returns the same layer object held in the field.
     */
    static ExtendLayer getExtendLayer(ExtendLayerManipulator manipulator) {
        return manipulator.extendLayer;
    }

    /**
     * The pooled MessageData is recycled right after handleMessage returns, so the handler must
     * use key 16 during the call and not keep the object. The stat then records the mode with the
     * "click" source.
     */
    static void setResizeMode(ExtendLayerManipulator manipulator, VideoConstant.ResizeMode mode) {
        MessageData data = MessageData.obtain();
        data.put(16, mode);
        manipulator.messageHandler.handleMessage(10307, data, null);
        data.recycle();
        VideoStatReporter.reportResizeMode(manipulator.playerController.getPlayerCallBackData(), mode, "click");
    }

    /**
     * Same shape as setResizeMode with message 10301: key 16 carries a scale mode here, so its
     * type depends on the message id it travels with.
     */
    static void setScaleMode(ExtendLayerManipulator manipulator, VideoConstant.VideoScaleMode mode) {
        MessageData data = MessageData.obtain();
        data.put(16, mode);
        // 实现画面比例的切换
        manipulator.messageHandler.handleMessage(10301, data, null);
        data.recycle();
        VideoStatReporter.reportScaleMode(manipulator.playerController.getPlayerCallBackData(), mode, "click");
    }

    /**
     * Sends only the effect under key 58, with no title; it does not check the player data first.
     */
    static void setAudioEffect(final ExtendLayerManipulator manipulator, final AudioEffect audioEffect) {
        MessageData data = MessageData.obtain();
        data.put(58, audioEffect);
        manipulator.messageHandler.handleMessage(10222, data, null);
        data.recycle();
    }

    /**
     * Returns without sending anything when the controller, its callback data or the audio info is
     * missing.
     */
    static void applyIntelligentAudioEffect(final ExtendLayerManipulator manipulator, final AudioEffect audioEffect) {
        ManipulatorContext playerController = manipulator.playerController;
        if (playerController != null) {
            PlayerCallBackData data = playerController.getPlayerCallBackData();
            if (data != null && data.getAudioInfo() != null) {
                MessageData msgData = MessageData.obtain();
                msgData.put(58, audioEffect);
                // The title starts as VideoUtil's name for the effect; for example
                // INTELLIGENT_BASS always keeps that name.
                String aiTitle = VideoUtil.getAudioEffectTitle(audioEffect);
                VideoAnthologyVideoInfo.Audio audioInfo = data.getAudioInfo();
                // 杜比音效优先使用音频自带的标题
                if (AudioEffect.INTELLIGENT_DOLBY.getEffect().equals(audioEffect.getEffect()) && audioInfo != null && audioInfo.isDolby()) {
                    aiTitle = audioInfo.getTitle();
                }
                // The title travels under key 107 next to the effect under key 58, in the same
                // message 10222 that setAudioEffect uses.
                msgData.put(107, aiTitle);
                manipulator.messageHandler.handleMessage(10222, msgData, null);
                msgData.recycle();
            }
        }
    }

    /**
     * pos is the tapped position, 0 for close and 1 to 4 for the buttons, sent as is; no mapping
     * to a speed value happens here.
     */
    static void setPlaySpeed(ExtendLayerManipulator manipulator, int pos) {
        MessageData msgData = MessageData.obtain();
        msgData.put(16, new Integer(pos));
        manipulator.messageHandler.handleMessage(29001, msgData, null);
        msgData.recycle();
    }

    /**
     * Only records the flag; when callback data is null the call does nothing.
     */
    static void setExtendPanelVisible(ExtendLayerManipulator manipulator, Boolean showOrHide) {
        PlayerCallBackData data = manipulator.playerController.getPlayerCallBackData();
        if (data != null) {
            data.setExtendPanelShown(showOrHide);
        }
    }

    /**
     * Slides from the bottom in portrait and from the right otherwise; the context must be an
     * Activity, because the cast fails for any other context. One call handles both show and hide.
     */
    static void toggleProjectionFeedbackPanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;

        manipulator.extendLayer.showProjectionFeedbackPanel(showFrom, showOrHide);
    }

    /**
     * The side is chosen as in the other panels; showing and hiding use different layer calls, and
     * only showing records an exposure stat.
     */
    static void toggleAudioEffectSvipEntry(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;
        if (showOrHide) {
            // The flag is true only for a user who is neither SVIP nor ZVIP while the smart audio
            // effect is paid; members always get false.
            boolean svip = !MemberModel.getInstance().isSvipOrZVip() && VideoUtil.isSmartAudioEffectPaid();
            // The entry text comes from CMS, with the built-in string as the fallback when the key
            // is unset.
            String text = CmsUtil.getString("video_audio_effect_svip_entry_text", "开通SVIP享智能音效");
            manipulator.extendLayer.showAudioEffectPanel(
                    manipulator.playerController.getPlayerCallBackData().getAudioEffect(), showFrom, svip, text);
        } else {
            manipulator.extendLayer.hideAudioEffectPanel();
        }
        // The exposure is recorded on show only, and only when callback data exists.
        if (showOrHide) {
            PlayerCallBackData data = manipulator.playerController.getPlayerCallBackData();
            if (data != null) {
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                StatAgent.statExposure(VideoStatKeys.VideoToolAudioEffectPanel, params);
            }
        }
    }

    /**
     * Portrait always slides from the bottom. In landscape the side follows the hover state: left
     * when it is HoverOnLeft, right otherwise.
     */
    static void toggleProjectionPanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        boolean screenPortrait = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context);
        // Defaults to true, so with the one-hand CMS switch off a landscape panel always slides
        // from the left.
        boolean hoverOnLeft = true;
        if (CmsUtil.getBoolean("cms_player_one_hand_operate_enable", true)) {
            // The hover state is read from the MediaPlayerState only while the one-hand switch is
            // on.
            MediaPlayerState mediaPlayerState = (MediaPlayerState) manipulator.playerController.getMediaPlayerState();
            hoverOnLeft = MediaPlayerStateData.HoverStatus.HoverOnLeft
                    == mediaPlayerState.getState(MediaPlayerStateData.HoverStatus.class);
        }
        if (screenPortrait)
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = hoverOnLeft ? AbstractVideoPanel.ShowFrom.Left : AbstractVideoPanel.ShowFrom.Right;

        if (showOrHide)
            manipulator.extendLayer.showProjectionPanel(showFrom, manipulator.playerController.getPlayerCallBackData());
        else
            manipulator.extendLayer.hideProjectionPanel();
    }

    /**
     * One layer call with the flag handles both show and hide; the side is chosen as in the other
     * panels.
     */
    static void toggleVideoEffectPanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;
        manipulator.extendLayer.showEffectPanel(showFrom, showOrHide);
    }

    /**
     * Showing passes the live callback data to the layer; hiding needs none.
     */
    static void toggleAudioTrackPanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;

        if (showOrHide)
            manipulator.extendLayer.showAudioTrackPanel(showFrom, manipulator.playerController.getPlayerCallBackData());
        else
            manipulator.extendLayer.hideAudioTrackPanel();
    }

    /**
     * Same shape as the audio track panel: the side is chosen from orientation and the callback
     * data is passed only on show.
     */
    static void toggleSubtitlePanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;
        if (showOrHide)
            manipulator.extendLayer.showSubtitlePanel(showFrom, manipulator.playerController.getPlayerCallBackData());
        else
            manipulator.extendLayer.hideSubtitlePanel();
    }

    /**
     * Same shape again; the anthology content comes from the callback data when the panel is
     * shown.
     */
    static void toggleAnthologyPanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;
        if (showOrHide)
            manipulator.extendLayer.showAnthologyPanel(showFrom, manipulator.playerController.getPlayerCallBackData());
        else
            manipulator.extendLayer.hideAnthologyPanel();
    }

    /**
     * On show, the current episode info and the episode list are both taken from callback data
     * read at that moment.
     */
    static void toggleEpisodesPanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;

        if (showOrHide) {
            PlayerCallBackData data = manipulator.playerController.getPlayerCallBackData();
            manipulator.extendLayer.showEpisodesPanel(showFrom, data.getEpisodeInfo(), data.getEpisodesList());
        } else
            manipulator.extendLayer.hideEpisodesPanel();
    }

    /**
     * One call with the flag shows or hides the playback feedback panel.
     */
    static void toggleFeedbackPanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;

        manipulator.extendLayer.showPlayFeedbackPanel(showFrom, showOrHide);
    }

    /**
     * One call with the flag shows or hides the gesture tip panel.
     */
    static void toggleGestureTipPanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;

        manipulator.extendLayer.showGestureTipPanel(showFrom, showOrHide);
    }

    /**
     * One call with the flag shows or hides the share panel; the share buttons inside it are
     * handled by the click listener.
     */
    static void toggleSharePanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;

        manipulator.extendLayer.showSharePanel(showFrom, showOrHide);
    }

    /**
     * Works out the selected resize mode before the show/hide branch, although only the show path
     * uses it.
     */
    static void toggleMorePanel(ExtendLayerManipulator manipulator, Boolean showOrHide) {
        PlayerCallBackData data = manipulator.playerController.getPlayerCallBackData();
        VideoConstant.ResizeMode mode = data.getResizeMode();
        float speed = data.getResizeRatio();
        // The mode is kept only when the current ratio equals one of the five preset values
        // exactly (float ==). Any other ratio gives null, so no resize preset is shown as
        // selected.
        if (speed != VideoConstant.ResizeMode.R_50.getValue() && speed != VideoConstant.ResizeMode.R_75.getValue() && speed != VideoConstant.ResizeMode.R_100.getValue() && speed != VideoConstant.ResizeMode.R_125.getValue() && speed != VideoConstant.ResizeMode.R_150.getValue()) {
            mode = null;
        }
        // On show, builds the grid entries in a fixed order: projection, audio effect, video
        // effect, then audio, setting and feedback always, then share, share to PC and set anchor
        // when their checks pass.
        if (showOrHide) {
            data = manipulator.playerController.getPlayerCallBackData();
            VideoConstant.VideoScaleMode scaleMode = data.getScaleMode();
            boolean screenPortrait = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context);
            boolean isSdcard = VideoUtil.isLocalPath(data.getVideoUrl());
            boolean isLiveStreaming = data.isLiveSource();
            AbstractVideoPanel.ShowFrom showFrom;
            if (screenPortrait)
                showFrom = AbstractVideoPanel.ShowFrom.Bottom;
            else
                showFrom = AbstractVideoPanel.ShowFrom.Right;

            ArrayList<VideoGridMenuAdapter.GridItemInfo> datas = new ArrayList<>();
            // Blocked playback or a local path hides projection. Otherwise a non-live source
            // always shows it, and a live source shows it only when the CMS param equals "1"; its
            // default is "1".
            boolean showProjection = !data.isPlaybackBlocked() && !isSdcard &&
                    (!data.isLiveSource() || StringUtils2.equals(
                            "1", CMSService.getInstance().getParamConfig("cloud_video_projection_enable", "1")));
            if (showProjection) {
                datas.add(manipulator.buildMoreItem(VideoMorePanel.MoreItem.PROJECTION));
            }

            // All four checks must pass, and the item is also left out while intelligent cinema is
            // enabled; its exposure is recorded only when it is added.
            boolean showAudioEffect = isLiveStreaming
                    && CmsUtil.getBoolean("video_audio_effect_enable", false)
                    && VideoUtil.isGlobalOptionEnabled("ro.global.feature.audio_filter")
                    && AudioEffectManager.getInstance().hasConfig();
            if (showAudioEffect && !VideoUtil.isIntelligentCinemaEnabled()) {
                datas.add(manipulator.buildMoreItem(VideoMorePanel.MoreItem.AUDIO_EFFECT));
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                StatAgent.statExposure(VideoStatKeys.VideoToolAudioEffect, params);
            }
            boolean videoEffectEnabled = VideoEffectManager.getInstance().isRenderingFilterEnabled() && !isSdcard;
            if (videoEffectEnabled) {
                VideoGridMenuAdapter.GridItemInfo effectItem;
                // A current effect index above 0 gives an item titled with that effect, with a
                // fixed background color and selected. Index 0 gives the plain resource title,
                // color 0, not selected.
                if (VideoEffectManager.getInstance().getCurrentIndex() > 0) {
                    effectItem = manipulator.buildMoreItemWithInfo(VideoMorePanel.MoreItem.VideoEffect,
                            VideoEffectManager.getInstance().getCurrentTitle(), 1308622847, true);
                } else {
                    effectItem = manipulator.buildMoreItemWithInfo(VideoMorePanel.MoreItem.VideoEffect,
                            ResourceUtil.getString(R.string.video_effect), 0, false);
                }
                datas.add(effectItem);
            }
            datas.add(manipulator.buildMoreItem(VideoMorePanel.MoreItem.AUDIO));
            datas.add(manipulator.buildMoreItem(VideoMorePanel.MoreItem.SETTING));
            datas.add(manipulator.buildMoreItem(VideoMorePanel.MoreItem.FEEDBACK));
            // Share is offered only when there is no video source and the page url is not empty.
            boolean showShare2Friends = !data.hasVideoSource() && StringUtils2.isNotEmpty(data.getPageUrl());
            if (showShare2Friends) {
                VideoGridMenuAdapter.GridItemInfo item = manipulator.buildMoreItem(VideoMorePanel.MoreItem.SHARE);
                datas.add(item);
            }
            // 云视频与本地视频分别由各自的 CMS 开关控制
            boolean showShare2Desktop = data.isLiveSource()
                    ? !data.isFromShareLink() && !data.isTempVideo()
                            && CmsUtil.getBoolean("cloud_video_share_to_desktop_enable", true)
                    : data.isSdcardUrl() && CmsUtil.getBoolean("local_video_share_to_desktop_enable", true);
            if (showShare2Desktop) {
                VideoGridMenuAdapter.GridItemInfo item = manipulator.buildMoreItem(VideoMorePanel.MoreItem.SHARE2PC);
                datas.add(item);
            }

            // 仅横屏展示设置锚点入口
            if (!screenPortrait && VideoAnchorManager.INSTANCE.isAnthologyEligible(data)) {
                datas.add(manipulator.buildMoreItem(VideoMorePanel.MoreItem.SET_ANCHOR));
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                params.put("from", "more_func");
                StatAgent.statExposure(VideoStatKeys.VideoToolMovieHeaderEntry, params);
            }

            boolean aiFilmHeaderTailEnabled = SettingsManager.getInstance().getBoolean("ai_fs_auto_process", false);
            // The divider shows when a divider is pending and the auto setting is off; when the
            // setting is on, the layer gets true as aiFilmHeaderTailEnabled instead.
            boolean isShowAiFilmDivider = BlackMarginDetector.isAiDividerPending()
                    && !aiFilmHeaderTailEnabled;

            manipulator.extendLayer.showMorePanel(showFrom, scaleMode, mode, datas, isShowAiFilmDivider, aiFilmHeaderTailEnabled);
            // Clears the pending flag after the panel is shown, so the divider appears on a single
            // show until something sets it pending again.
            BlackMarginDetector.setAiDividerPending(false);
        } else {
            manipulator.extendLayer.hideMorePanel();
        }
    }

    /**
     * Copies the view id, icon and title from the MoreItem, leaving background color and selection
     * at the item's defaults.
     */
    private VideoGridMenuAdapter.GridItemInfo buildMoreItem(VideoMorePanel.MoreItem moreItem) {
        VideoGridMenuAdapter.GridItemInfo item = new VideoGridMenuAdapter.GridItemInfo();
        item.itemId = moreItem.viewId;
        item.iconName = moreItem.iconRes;
        item.title = moreItem.title;
        return item;
    }

    /**
     * Like buildMoreItem, but the caller supplies the title, background color and selected state;
     * the video effect entry uses it.
     */
    private VideoGridMenuAdapter.GridItemInfo buildMoreItemWithInfo(VideoMorePanel.MoreItem moreItem, String title, int color, boolean state) {
        VideoGridMenuAdapter.GridItemInfo item = new VideoGridMenuAdapter.GridItemInfo();
        item.itemId = moreItem.viewId;
        item.iconName = moreItem.iconRes;
        item.title = title;
        item.backgroundColor = color;
        item.selected = state;
        return item;
    }

    /**
     * Unlike the other panels, no side is computed; the layer gets only the callback data on show.
     */
    static void toggleSetAnchorPanel(ExtendLayerManipulator manipulator, Boolean showOrHide) {
        if (showOrHide) {
            PlayerCallBackData data = manipulator.playerController.getPlayerCallBackData();
            manipulator.extendLayer.showSetAnchorPanel(data);
        } else {
            manipulator.extendLayer.hideSetAnchorPanel();
        }
    }

    /**
     * The side is worked out only on the show path, since hiding needs none.
     */
    static void toggleResolutionPanel(ExtendLayerManipulator manipulator, Boolean showOrHide) {
        if (showOrHide) {
            PlayerCallBackData data = manipulator.playerController.getPlayerCallBackData();
            AbstractVideoPanel.ShowFrom showFrom;
            if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
                showFrom = AbstractVideoPanel.ShowFrom.Bottom;
            else
                showFrom = AbstractVideoPanel.ShowFrom.Right;
            manipulator.extendLayer.showResolutionPanel(showFrom, data);
        } else {
            manipulator.extendLayer.hideResolutionPanel();
        }
    }

    /**
     * The privilege list is filled only when showing; on hide the layer still gets the same call,
     * with an empty list.
     */
    static void toggleSvipPanel(ExtendLayerManipulator manipulator, boolean showOrHide) {
        AbstractVideoPanel.ShowFrom showFrom;
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) manipulator.context))
            showFrom = AbstractVideoPanel.ShowFrom.Bottom;
        else
            showFrom = AbstractVideoPanel.ShowFrom.Right;
        PlayerCallBackData data = manipulator.playerController.getPlayerCallBackData();
        boolean isMember = MemberModel.getInstance().isSvipOrZVip();
        ArrayList<VideoSVipPrivilegePanel.PrivilegeItem> list = new ArrayList<>();
        if (showOrHide) {
            HashMap<String, String> params = new HashMap<>();
            boolean isAiAvailable = data.isAiQualityAvailable();
            boolean isLiving = data.isLiveSource();
            boolean isAiExist = data.isWebVideo();
            boolean isVideoOpenedAndNotSdcard = data.hasVideoSource();
            boolean is99BlockedState = data.isPlaybackBlocked();
            boolean isSdCard = VideoUtil.isLocalPath(data.getVideoUrl());
            VideoSVipPrivilegePanel.PrivilegeItem item;
            // && binds tighter than ||, so this reads (not a web video and not an sdcard url) or
            // the entry manager enables it. For example, a web video gets the item only through
            // the entry manager.
            boolean showSvipCloud = !isAiExist && !data.isSdcardUrl()
                    || ZenvaDexEntryManager.getInstance().isSvipPanelEnabled(data);
            if (showSvipCloud) {
                item = new VideoSVipPrivilegePanel.PrivilegeItem();
                item.id = ViewId.FULL_SVIP_PANEL_CLOUD.getId();
                item.icon = "video_vip_privilege_cloud.png";
                item.plusIcon = "video_vip_privilege_cloud_plus.png";
                item.title = "流畅播";
                item.desc = "专属加速通道";
                // The status text depends on live and member state, and the action button shows
                // only for a source that is not live, not local and not blocked.
                item.status = isLiving ? (isMember ? "会员加速中" : "限免试用中") : "未启用";
                item.showAction = !isLiving && !isSdCard && !is99BlockedState;
                list.add(item);
                // Each item shown adds its flags to params, which are merged into the panel
                // exposure stat below.
                params.put("svip", isMember ? "1" : "0");
            }

            // The quality item is dropped only for a web video that has AI quality available while
            // the CMS AI switch is off.
            boolean isAiRemoved = isAiExist && !CmsUtil.getBoolean("web_video_ai_effect_switch", true) &&
                    isAiAvailable;
            if (!isAiRemoved) {
                Resolution resolution = data.getCurrentResolution();
                boolean isAiChosen = TextUtils.equals(resolution.getName(), "ai");
                String qualityType = resolution.getQualityType();
                // Counts as chosen when the resolution name is "ai" or the quality type is
                // anything but "normal"; for example name "ai" with type "normal" still counts.
                boolean isSvipChosen = isAiChosen || !TextUtils.equals(qualityType, "normal");
                item = new VideoSVipPrivilegePanel.PrivilegeItem();
                item.id = ViewId.FULL_SVIP_PANEL_HIGH_QUALITY.getId();
                item.icon = "video_vip_privilege_quality.webp";
                item.plusIcon = "video_vip_privilege_quality_plus.webp";
                item.title = "至臻影音";
                item.desc = "更高清的观看体验";
                // A chosen quality shows "on" with its display name for members and the trial text
                // otherwise; not chosen shows the "not enabled" text.
                item.status = !isSvipChosen ? "未启用" : (isMember ? ("已开启 " + DisplayUtil2.getQualityDisplayName(resolution.getName(), false)) : "限免试用中");
                // The action shows when a video source is open, or when playback is neither
                // blocked nor local.
                item.showAction = isVideoOpenedAndNotSdcard || (!is99BlockedState && !isSdCard);
                list.add(item);
                params.put("svip_quality", isSvipChosen ? "1" : "0");
                params.put("ai_quality", isAiChosen ? "1" : "0");
            }
            if (data.hasDolbyVisionResolution()) { // 杜比视界权益
                item = new VideoSVipPrivilegePanel.PrivilegeItem();
                item.id = ViewId.FULL_SVIP_PANEL_DOLBY_VISION.getId();
                item.icon = "video_vip_privilege_dv.webp";
                item.plusIcon = "video_vip_privilege_dv_plus.webp";
                item.title = "杜比视界";
                item.desc = "让娱乐体验栩栩如生";
                item.status = data.isDolbyVisionPlaying() ? "已开启" : "未启用";
                // The action button appears only while dolby vision is not already playing.
                item.showAction = !data.isDolbyVisionPlaying();
                list.add(item);
            }
            // 投屏权益
            item = new VideoSVipPrivilegePanel.PrivilegeItem();
            item.id = ViewId.FULL_SVIP_PANEL_PROJECTION.getId();
            item.icon = "video_vip_privilege_projection.webp";
            item.plusIcon = "video_vip_privilege_projection_plus.webp";
            item.title = "TV投屏";
            item.desc = "投屏更加稳定流畅";
            item.status = "";
            item.showAction = false;
            list.add(item);
            if (VideoUtil.isFiveSpeedEnabled()) { // 5倍速权益
                item = new VideoSVipPrivilegePanel.PrivilegeItem();
                item.id = ViewId.FULL_SVIP_PANEL_PLAY_SPEED.getId();
                item.icon = "video_vip_privilege_speed.png";
                item.plusIcon = "video_vip_privilege_speed_plus.png";
                item.title = "5倍速";
                item.desc = "自定义倍速，最高5倍速";
                item.status = "";
                item.showAction = false;
                list.add(item);
            }
            // AI视频总结权益
            item = new VideoSVipPrivilegePanel.PrivilegeItem();
            item.id = ViewId.FULL_SVIP_PANEL_PROJECTION.getId();
            item.icon = "video_vip_privilege_ai.webp";
            item.plusIcon = "video_vip_privilege_ai_plus.webp";
            item.title = "AI视频总结";
            item.desc = "办公学习更高效";
            item.status = "";
            item.showAction = false;
            list.add(item);

            PlayerCallBackData data1 = manipulator.playerController.getPlayerCallBackData();
            if (data1 != null) {
                HashMap<String, String> mapParams1 = VideoStatReporter.buildPlayerParams(data1);
                // vip_type is SVIP_PLUS only when SVIP plus is enabled and the user is a member;
                // otherwise it is SVIP.
                mapParams1.put("vip_type", (MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isSvipOrZVip()) ? "SVIP_PLUS" : "SVIP");
                mapParams1.put("scene", "video");
                // Merges the flags gathered while the items were built, so the exposure records
                // which privileges were active.
                mapParams1.putAll(params);
                StatAgent.statExposure(VideoStatKeys.VideoToolSvipPanel, mapParams1);
            }

            // Non-members also record the open-button exposure, plus a price exposure sent under a
            // custom event id, but only when both discount texts are non-empty.
            if (!isMember) {
                HashMap<String, String> mapParams = VideoStatReporter.buildPlayerParams(data);
                StatAgent.statExposure(VideoStatKeys.VideoToolSvipPanelOpen, mapParams);

                String skuPrice = SoldConfigUtil.getDiscountPriceText();
                String pushDays = SoldConfigUtil.getDiscountDiffText();
                if (StringUtils2.isNotEmpty(skuPrice) && StringUtils2.isNotEmpty(pushDays)) {
                    HashMap<String, String> mapParams2 = VideoStatReporter.buildPlayerParams(manipulator.playerController.getPlayerCallBackData());
                    mapParams2.put("discount_price", skuPrice);
                    mapParams2.put("discount_diff", pushDays);
                    StatAgent.statCustom(19999, VideoStatKeys.VideoSvipPanelShowPrice, mapParams2);
                }
            }
        }
        // Reached on both show and hide; the member flag and list decide what the layer renders.
        manipulator.extendLayer.showSVipPrivilegePanel(showFrom, showOrHide, isMember, list);
    }

    static void toggleVideoEffectPanelPlaceholderGuard() {
    }

    /**
     * Shares the playing video's page (its title and page url) straight to the platform; from names
     * the entry that was tapped and goes with the share as its channel.
     */
    private void share(SharePlatform platform, String from) {
        // Title and url are read from the current callback data when the button is tapped.
        PlayerCallBackData data = playerController.getPlayerCallBackData();
        ShareParams params = new ShareParams.Builder()
                .setSourceType(ShareSourceType.VIDEO)
                .setPlatform(platform)
                .setTitle(data.getTitle())
                .setUrl(data.getPageUrl())
                .setChannel(from)
                .build();
        // WeChat content is built for every platform, not only WeChat; the returned flag tells
        // whether the share was launched.
        boolean started = ShareLauncher.share(context, params, platform, ShareHelper.buildWechatContent());
        // The launch result is passed to the report, so a share that never started is still
        // reported, with the flag set to false.
        ShareHelper.reportShareSuccess(params, platform, started);
    }
}
