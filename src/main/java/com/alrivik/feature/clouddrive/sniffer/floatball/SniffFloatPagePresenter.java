/*
 * Drives the sniff float ball and its result panel. setSniffResult stores the latest result, shows
 * or hides the ball and refreshes an open panel. Ball clicks run through onFloatBallTriggered,
 * which may save a lone item directly or opens the panel via showSniffDialog; panel buttons reach
 * onActionClick, which fans out to open, download, play, deep-sniff and cloud-save paths.
 * VIDEO_PAGE items need a successful deep sniff first: startDeepSniff registers a callback, and
 * onDeepSniffResult resumes the original action only while the panel still shows. Batch saving
 * walks a section by its position field through SniffFloatPagePresenter$4 and handleSniffItem.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import camerastate.CameraStateHolder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.context2.AppContextHolder;

import btype.BType2;
import btype.BTypeCode;

import app.sniff.zenvadex.ZenvaDexToast;

import cloud.prisavia.LoginPurchaseGate;

import cms.PelreTo;

import collection.CollectionUtils;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ConditionApolloSmartManager;
import com.alrivik.feature.clouddrive.sniffer.SniffDialog;
import com.alrivik.feature.clouddrive.sniffer.SniffDialog.ActionType;
import com.alrivik.feature.clouddrive.sniffer.SniffDialogTabSelector;
import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemManager;
import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;
import com.alrivik.feature.clouddrive.sniffer.SnifferSection;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatKeys;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatReporter;
import com.alrivik.feature.clouddrive.sniffer.SnifferStats;
import com.alrivik.feature.clouddrive.sniffer.SnifferTaskManager;
import com.alrivik.feature.clouddrive.sniffer.SnifferToolboxDialog;
import com.alrivik.feature.clouddrive.sniffer.VideoSnifferBarManager;
import com.alrivik.feature.clouddrive.sniffer.cms.SniffToolboxStyleCmsData;
import com.alrivik.feature.clouddrive.sniffer.cms.SnifferBallActionConfigManager;
import com.alrivik.feature.video.cache.download.VideoCacheDownloader;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.OfficeFileUtil;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.download.DownloaderStatHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

import app.filebrowser.FileExtUtil;

import app.fileio2.FileUtils2;

import util.pool2.MessageData;

import message.EventDispatcher;
import message.MessageIds;

import optips.OpTipsHelper;

import app.clouddrive.preload.CloudDrivePreloadTips;

import settings.SettingsManager;

import app.util5.StringUtils2;

import app.sysinfo.DimenUtil;

import config.ConfigHolder;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 嗅探浮窗的presenter
 * 1、处理嗅探面板各种交互/状态改变时的逻辑
 * 2、track
 * 3、控制浮窗隐藏/消失
 * 4、管理当前的sniff result
 */
public class SniffFloatPagePresenter implements SniffFloatBarPresenter, SniffDialog.SniffPresenter {

    /**
     * The ball view; the constructor registers this presenter on it, and its current FloatBarStyle
     * feeds the click-behaviour lookup, the style tag and the ball stats.
     */
    private SniffFloatBarView floatPageView;
    /**
     * Latest sniff result; null until the first non-null setSniffResult and never set back to null
     * after that, so most methods guard for null or empty, but onShow and playItem's audio path
     * dereference it without a check.
     */
    private SnifferItemManager sniffResult;
    /**
     * Panel currently built for this page, or null; onDismiss and reshowSniffDialog clear it,
     * showSniffDialog replaces it, and its concrete type (SnifferToolboxDialog or plain
     * SniffDialog) decides the entry name and the layout stat value.
     */
    private SniffDialog sniffDialog;
    /**
     * Preload tip handed in through setFloatPageCallback; the OPEN action switches it to cloud
     * mode, and onDismiss records its stop and drops it.
     */
    @Nullable
    private CloudDrivePreloadTips.PreloadTip floatPageCallback;
    private WebPageLayer webPageLayer;
    /**
     * Deep-sniff guide built once on first need and reused; whether it appears depends on the
     * settings flag that onDeepGuideClick sets.
     */
    private ProDialog3 deepGuideDialog;

    public SniffFloatPagePresenter(SniffFloatBarView floatPageView, WebPageLayer webPageLayer) {
        this.floatPageView = floatPageView;
        this.floatPageView.setPresenter(this);
        this.webPageLayer = webPageLayer;
    }

    /**
     * Schedules the next batch-save step: after 500 ms on ThreadManager id 2,
     * SniffFloatPagePresenter$4 handles the item at the section's current position.
     */
    static void postGroupRefresh(SniffFloatPagePresenter sniffDialog, SnifferSection sniffSection) {
        ThreadManager.postDelayed(2, new SniffFloatPagePresenter$4(sniffDialog, sniffSection), 500L);
    }

    /**
     * This and the following static bridges expose private fields and methods to the helper
     * classes in this package; requestHandleSniffItem and requestStartDownload only forward their
     * arguments.
     */
    static void requestOpenLocalFile(SniffFloatPagePresenter presenter, String path) {
        presenter.openLocalFile(path);
    }

    static SnifferItemManager sniffResultOf(SniffFloatPagePresenter presenter) {
        return presenter.sniffResult;
    }

    static CloudDrivePreloadTips.PreloadTip floatPageCallbackOf(SniffFloatPagePresenter presenter) {
        return presenter.floatPageCallback;
    }

    static SniffDialog sniffDialogOf(SniffFloatPagePresenter presenter) {
        return presenter.sniffDialog;
    }

    /**
     * cached turns into parse_mode in saveSniffItemToCloud: true gives 2 and false gives 1, unless
     * the item is a SEED or a VIDEO with sniffLevel above 0.
     */
    static void requestHandleSniffItem(SniffFloatPagePresenter presenter, boolean cached, SnifferItem sniffItem, SniffItemCallback callback) {
        presenter.handleSniffItem(cached, sniffItem, callback);
    }

    static void setFloatPageCallback(SniffFloatPagePresenter presenter, CloudDrivePreloadTips.PreloadTip callback) {
        presenter.floatPageCallback = callback;
    }

    static void requestStartDownload(SniffFloatPagePresenter presenter, SnifferItem sniffItem, String name, ValueCallback onFinish, String toast) {
        presenter.startDownload(sniffItem, name, onFinish, toast);
    }

    /**
     * Sets both isPlayable and isHidden to the given value on each element; a null list is
     * ignored, and because of the unchecked cast any element that is not a SnifferItem throws
     * ClassCastException.
     */
    static void setItemsSaveState(SniffFloatPagePresenter presenter, List list, boolean saved) {
        if (list != null) {
            for (SnifferItem item : (List<SnifferItem>) list) {
                item.isPlayable = saved;
                item.isHidden = saved;
            }
        }
    }

    /**
     * 悬浮球被点击时候的处理
     */
    @Override
    public void onFloatBarClick() {
        // With authorization still required and at least one result, the click opens the panel on
        // tab 0 with source ball and reports a permission show instead of the normal trigger.
        if (SnifferSaveHelper.needsAuthorization() && sniffResult != null && !sniffResult.isEmpty()) {
            showSniffDialog("ball", 0);
            SnifferStatReporter.reportBallPermissionShow(sniffResult, floatPageView.getFloatBarStyle());
            return;
        }
        // When op tips are enabled and the tip keyed "0" is showing, the click is swallowed with
        // no panel and no stat.
        if (OpTipsHelper.INSTANCE.isEnabled() && OpTipsHelper.INSTANCE.isShown("0")) {
            return;
        }
        onFloatBallTriggered("ball");
        SnifferStatReporter.reportBallShow(sniffResult, floatPageView.getFloatBarStyle());
    }

    public void hideFloatPage() {
        dismissSniffDialog();
        floatPageView.hide();
    }

    public boolean isFloatPageShowing() {
        return floatPageView!=null&&floatPageView.isShowing();
    }

    /**
     * A null argument is ignored and keeps the previous result; an empty one is still stored, then
     * the ball and any open panel are hidden.
     */
    public void setSniffResult(SnifferItemManager sniffResult) {
        if(sniffResult!=null) {
            this.sniffResult = sniffResult;
            if (!this.sniffResult.isEmpty()) {
                // Each cloud item fetches its title with one shared SniffFloatPagePresenter$1,
                // which pushes the whole result into the panel again whenever a title arrives
                // while the panel is showing.
                SnifferSection cloudItems = this.sniffResult.findGroup(SnifferItem.Type.CLOUD);
                if (cloudItems!=null){
                    SniffFloatPagePresenter$1 callback = new SniffFloatPagePresenter$1(this);
                    for (SnifferItem item : cloudItems.items) {
                        item.fetchCloudTitle(callback);
                    }
                }
                // The ball is shown with its count only when no authorization is pending;
                // otherwise its visibility is left as it was.
                boolean needAuthorization = SnifferSaveHelper.needsAuthorization();
                if (!needAuthorization) {
                    showFloatBall(true);
                    OpTipsHelper.INSTANCE.update(null);
                }
                // An open panel is updated with the new result rather than rebuilt.
                if (sniffDialog != null && sniffDialog.isShowing()) {
                    sniffDialog.setSniffResult(this.sniffResult);
                }
            } else {
                hideFloatPage();
            }
        }
    }

    /**
     * Routes a panel button to its handler; DOWNLOAD, PLAY and SAVE_TO pass false as the
     * after-deep-sniff flag so their list stats are reported, while onDeepSniffResult later calls
     * the same handlers with true.
     */
    public void onActionClick(SniffDialog.ActionType actionType, SnifferItem sniffItem) {
        if (actionType == ActionType.OPEN_URL) {
            SnifferSaveHelper.openSniffItemPage(sniffResult, sniffItem, null);
        }
        // 下载
        else if (actionType == ActionType.DOWNLOAD) {
            downloadItem(sniffItem, actionType, false);
        }
        //跳转播放器播放此资源
        else if (actionType == ActionType.PLAY) {
            playItem(sniffItem, actionType, false);
        }
        // 有video_page类型，点此按钮只做深度嗅探
        else if (actionType == ActionType.DEEP_SNIFF) {
            // Only an item that has never been deep-sniffed starts one; taps while Processing or
            // after Success or Failed do nothing.
            if (sniffItem.deepSniffStatus == SnifferItem.DeepSniffStatus.NONE) {
                startDeepSniff(sniffItem, actionType, true);
            }
        }
        //收藏到云盘
        else if (actionType == ActionType.SAVE_TO) {
            saveItem(sniffItem, actionType, false);
        } else if (actionType == ActionType.SAVE_TO_FAST) {
            // ZVip members save as a plain SAVE_TO; everyone else gets the purchase panel and a
            // save stat with topspeed_style 1, and nothing is saved.
            if (MemberModel.getInstance().isZVip()) {
                saveItem(sniffItem, ActionType.SAVE_TO, false);
            } else {
                String source = SaveToPurchasePanelManager.toStatSource("video_sniff", "normal");
                SaveToPurchasePanelManager.showPurchasePanel(floatPageView.getContext(), sniffItem.url, "kkvideo_sniffer_plus", source, null);
                Map<String, String> params = new HashMap<>();
                params.put("topspeed_style", "1");
                params.put("layout", (sniffDialog instanceof SnifferToolboxDialog ? "tool_box" : "list"));
                params.put("save_all", "0");
                SnifferStatReporter.reportSniffSaveFile(sniffResult, sniffItem, params);
            }
        }
        else if (actionType == ActionType.SAVE_TO_RETRY) {
            // The retry check runs only after the login gate, and saveWithRetryCheck decides
            // between a purchase panel and a normal save.
            SnifferSaveHelper.runIfLoggedIn(() -> saveWithRetryCheck(this, sniffItem, actionType));
        } else if (actionType == ActionType.OPEN) {
            // A finished local download opens straight from disk and skips the cloud pages below.
            if (sniffItem.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Success && !TextUtils.isEmpty(sniffItem.localPath)) {
                SnifferStatReporter.reportListCheck(sniffResult, sniffItem, getEntryName());
                openLocalFile(sniffItem.localPath);
                return;
            }
            String targetUrl;
            // A playable offline task stops the smart handler for this url and opens its play page
            // under v2 or its finish-tips page otherwise; any other item opens the save-to result
            // page (v2) or the save-to page, each with its own stat.
            if (sniffItem.downloadTask != null && sniffItem.downloadTask.isPlayable()) {
                ConditionApolloSmartManager.getInstance().stopHandler(sniffItem.url);
                if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                    targetUrl = CloudDriveUrls.buildOfflinePlayUrlFromItem(sniffItem.downloadTask, "video_sniff");
                } else {
                    targetUrl = CloudDriveUrls.getOfflineFinishTipsUrl(sniffItem.downloadTask);
                }
                SnifferStatReporter.reportListInstantPlay(sniffResult, sniffItem, getEntryName());
            } else {
                if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                    targetUrl = CloudDriveUrls.getSaveToResultUrl("video_sniff");
                } else {
                    targetUrl = CloudDriveUrls.getSaveToUrl("video_sniff");
                }
                SnifferStatReporter.reportListCheck(sniffResult, sniffItem, getEntryName());
            }
            // Switches the preload tip to cloud mode before the cloud page is opened.
            if (floatPageCallback != null) {
                floatPageCallback.setCloudMode(true);
            }
            // Under v2 the target opens through an OPEN_URL message; otherwise the cloud drive
            // page helper opens it.
            if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, targetUrl);
            } else {
                CloudDriveHelper.openCloudDrivePage(targetUrl, false, false);
            }
        } else if (actionType == ActionType.DOWNLOAD_AND_OPEN) {
            String url = sniffItem.url;
            if (!TextUtils.isEmpty(sniffItem.localPath) && sniffItem.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Success) {//已存在打开即可
                openLocalFile(sniffItem.localPath);
                return;
            }
            // Any status other than None returns here, so only an item with no recorded download
            // state starts a download.
            if (sniffItem.getDownloadStatus() != SnifferItem.SnifferItemDownloadStatus.None) {
                return;
            }
            // The value handed to onFinish, the task's notification title from startDownload's
            // listener at status -3, is opened as a path via ThreadManager id 2; off Wi-Fi nothing
            // starts until the user confirms.
            checkNetworkThenDownload(sniffItem, null, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String path) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            openLocalFile(path);
                        }
                    });
                }
            }, "即将打开文档");
        }
    }

    /**
     * 一键将某一分类下所有资源存入网盘
     */
    public void onSaveAllClicked(SnifferItemManager sniffItemManager, SnifferSection group) {
        // Marks every item of the section with isPlayable and isHidden, which handleSniffItem
        // accepts for saving, and refreshes the panel before the batch starts.
        if (group.items != null) {
            for (SnifferItem sniffItem : group.items) {
                sniffItem.isPlayable = true;
                sniffItem.isHidden = true;
            }
        }
        if (sniffDialog != null && sniffDialog.isShowing()) {
            sniffDialog.dismissOrRefresh(false);
        }
        // Restarting at position 0 and posting SniffFloatPagePresenter$4 after 500 ms begins the
        // chain; each step handles the item at position, handleSniffItem bumps position and posts
        // another step when it skips an item, and a step whose position is outside the list does
        // nothing.
        group.position = 0;
        ThreadManager.postDelayed(2, new SniffFloatPagePresenter$4(this, group), 500L);
        String entryName = getEntryName();
        Map<String, String> params = SnifferStatReporter.buildSniffStatParams(sniffItemManager);
        params.put("save_tab", group.title);
        // save_num counts the whole section, including items that a step later skips.
        params.put("save_num", String.valueOf(group.items.size()));
        params.put("entry", entryName);
        StatAgent.onClick(SnifferStatKeys.snifferListBatchSave, params);
        //track
        Map<String, String> statParamsNew = new HashMap<>();
        // topspeed_style is 1 only when fast save is on and the user is SVIP or ZVip; the stat
        // carries save_all 1 and no item.
        statParamsNew.put("topspeed_style", SnifferSaveHelper.isFastSaveEnabled() && MemberModel.getInstance().isSvipOrZVip() ? "1" : "0");
        statParamsNew.put("layout", (sniffDialog instanceof SnifferToolboxDialog ? "tool_box" : "list"));
        statParamsNew.put("save_all", "1");
        SnifferStatReporter.reportSniffSaveFile(sniffResult, null, statParamsNew);
    }

    /**
     * Reports the ball event with autoShow false; showFloatBall makes the same call with its own
     * flag when it first shows the ball.
     */
    @Override
    public void onFloatBarExpanded() {
        SnifferStatReporter.reportBallEvent(sniffResult, false, floatPageView.getFloatBarStyle());
    }

    /**
     * Shows or updates the ball for the current result; autoShow true sets and shows the item
     * count, false hides the count text.
     */
    public void showFloatBall(boolean autoShow) {
        //窗口全屏（系统弹窗）、或者cms关闭了嗅探时，不展示
        boolean fillParentWebView = webPageLayer.isWebViewFillParent();
        boolean webPageSnifferEnable = SettingsManager.getInstance().getBoolean("web_page_sniffer", true);
        if (fillParentWebView || !webPageSnifferEnable) {
            return;
        }
        // No result or an empty one leaves the ball as it is; hiding goes through hideFloatPage
        // instead.
        if (sniffResult == null || sniffResult.isEmpty()) {
            return;
        }
        int count = sniffResult.countItems();
        if (autoShow) {
            floatPageView.setFloatBallCount(count);
            floatPageView.setCountTextVisibility(View.VISIBLE);
        } else {
            floatPageView.setCountTextVisibility(View.GONE);
        }
        // Style precedence: any VIDEO_PAGE item gives Search, else a single item with single
        // direct save on gives SaveTo, else Download; for example one VIDEO_PAGE item gives Search
        // even when single direct save is on.
        SniffFloatBall.BallStyle ballStyle;
        if (sniffResult.hasVideoPage()) {//深度嗅探
            ballStyle = SniffFloatBall.BallStyle.Search;
        } else if (SnifferSaveHelper.isSingleDirectSaveEnabled() && count == 1) {
            ballStyle = SniffFloatBall.BallStyle.SaveTo;
        } else {
            ballStyle = SniffFloatBall.BallStyle.Download;
        }
        floatPageView.setFloatBallStyle(ballStyle);
        // Stats fire only on the hidden-to-shown transition, so repeated setSniffResult calls
        // update count and style without reporting again.
        if (!floatPageView.isShowing()) {
            floatPageView.show();
            SnifferStatReporter.reportBallEvent(sniffResult, autoShow, floatPageView.getFloatBarStyle());
            Map<String, String> params = new HashMap<>();
            params.put("topspeed_style", "0");
            params.put("layout", "tips");
            SnifferStatReporter.reportSniffSaveFileUpdate(sniffResult, params);
        }
    }

    public void dismissSniffDialog() {
        if (sniffDialog != null && sniffDialog.isShowing()) {
            sniffDialog.dismiss();
        }
    }

    /**
     * Opens the result panel for a source tag and starting tab; the source tag also decides the
     * dialog type and goes into the exposure stats.
     */
    public void showSniffDialog(String fromInQuery, int defaultTabIndex) {
        // 存在深度嗅探资源且引导未确认过时，先展示引导弹窗
        if (sniffResult != null && sniffResult.hasVideoPage() && !SettingFlags.getFlag("efd7fb99b4679cd7aaf81d978229f617", false)) {
            // The guide is built once; its yes button goes to onDeepGuideClick, which sets the
            // flag and reopens the panel with source ball and tab 0, replacing the original
            // fromInQuery and tab.
            if (deepGuideDialog == null) {
                deepGuideDialog = new ProDialog3(floatPageView.getContext(), false, true);
                deepGuideDialog.setCanceledOnTouchOutside(false);
                deepGuideDialog.setTitle(PelreTo.getString("sniff_deep_guide_title", "视频一键快查"));
                deepGuideDialog.showTips(PelreTo.getString("sniff_deep_guide_subtitle", "可通过「快查」悬浮按钮，快速查找当前页面下一级页面包含的视频资源"));

                ImageView content = new ImageView(floatPageView.getContext());
                content.setImageDrawable(ResourceUtil.getDrawable("sniff_deep_guide_img" + ".png"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(110.0F));
                layoutParams.leftMargin = DimenUtil.dpToPx(30.0F);
                layoutParams.rightMargin = DimenUtil.dpToPx(30.0F);
                layoutParams.topMargin = DimenUtil.dpToPx(20.0F);
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                deepGuideDialog.addNewRow().addView(content, layoutParams);
                deepGuideDialog.addNewRow().addYesButton("知道了");
                deepGuideDialog.setYesButtonDefaultStyle();
                deepGuideDialog.setOnClickListener((pro_dialog, which, extra) -> onDeepGuideClick(SniffFloatPagePresenter.this, pro_dialog, which, extra));
            }
            // While the guide applies, the method returns without building the panel, and the
            // guide keeps coming back on every call until yes is tapped.
            if (!deepGuideDialog.isShowing()) {
                deepGuideDialog.show();
                Map<String, String> params = SnifferStatReporter.buildSniffStatParams(sniffResult);
                StatAgent.onExpose(SnifferStatKeys.snifferDeepGuide, params);
            }
            return;
        }

        // A panel already on screen is left untouched, so its tab is not moved to defaultTabIndex.
        if (sniffDialog != null && sniffDialog.isShowing()) {
            return;
        }
        // Clearing the field means every call that gets this far builds a new dialog object, so
        // the type choice below can differ between calls.
        sniffDialog = null;
        if (sniffResult == null || sniffResult.isEmpty()) {
            return;
        }
        if (sniffDialog == null) {
            // Type choice, checked in order: ball with authorization pending gives the toolbox;
            // ball with cms showToolEnable not "true" gives the list; cms sniffSrcListStyle "true"
            // from a source other than the two toolbox entries gives the toolbox if showToolEnable
            // is "true", else the list for tips or ball and the toolbox for other sources;
            // everything else, missing cms data included, gives the list. Example: tips with
            // sniffSrcListStyle "true" and showToolEnable "false" gives the list.
            SniffToolboxStyleCmsData cmsData = ConfigHolder.getInstance().getToolboxStyleData();
            if ("ball".equals(fromInQuery) && SnifferSaveHelper.needsAuthorization()) {
                sniffDialog = new SnifferToolboxDialog(AppContextHolder.getContext());
            } else if (cmsData != null && "ball".equals(fromInQuery) && !"true".equals(cmsData.showToolEnable)) {
                sniffDialog = new SniffDialog(AppContextHolder.getContext());
            } else if (cmsData != null && "true".equals(cmsData.sniffSrcListStyle) && !"sniff_toolbox_read_all".equals(fromInQuery) && !"sniff_toolbox_sniff_icon".equals(fromInQuery)) {
                if ("true".equals(cmsData.showToolEnable)) {
                    sniffDialog = new SnifferToolboxDialog(AppContextHolder.getContext());
                } else {
                    if ("tips".equals(fromInQuery) || "ball".equals(fromInQuery)) {
                        sniffDialog = new SniffDialog(AppContextHolder.getContext());
                    } else {
                        sniffDialog = new SnifferToolboxDialog(AppContextHolder.getContext());
                    }
                }
            } else {
                sniffDialog = new SniffDialog(AppContextHolder.getContext());
            }
            sniffDialog.setPresenter(this);
        }
        sniffDialog.setSniffResult(sniffResult);
        sniffDialog.show();
        // Tab selection is posted to ThreadManager id 2, to run after show() returns instead of
        // inline.
        ThreadManager.post(2, new SniffDialogTabSelector(sniffDialog, defaultTabIndex));
        // The toolbox reports its own popup stat; the list reports list and board exposures, with
        // scene video_sniff_strong when any VIDEO_PAGE item exists.
        if (sniffDialog instanceof SnifferToolboxDialog) {
            SnifferStats.reportToolboxPopupShow(sniffResult, fromInQuery);
        } else {
            Map<String, String> snifferStatParams = SnifferStatReporter.buildSniffStatParams(sniffResult);
            snifferStatParams.put("src_type", fromInQuery);
            StatAgent.onExpose(SnifferStatKeys.snifferList, snifferStatParams);
            snifferStatParams.put("scene", sniffResult.hasVideoPage() ? "video_sniff_strong" : "video_sniff");
            StatAgent.onExpose(SnifferStatKeys.sniffDownloadVideoBoard, snifferStatParams);
        }
        Map<String, String> params = new HashMap<>();
        params.put("topspeed_style", SnifferSaveHelper.isFastSaveEnabled() && MemberModel.getInstance().isSvipOrZVip() ? "1" : "0");
        params.put("layout", (sniffDialog instanceof SnifferToolboxDialog ? "tool_box" : "list"));
        SnifferStatReporter.reportSniffSaveFileUpdate(sniffResult, params);
        SnifferStatReporter.reportDialogHeadUpdate(sniffResult);
    }

    /**
     * Dismisses and drops any current panel first, so showSniffDialog builds a new one and picks
     * its type and tab again.
     */
    public void reshowSniffDialog(String fromInQuery, int defaultTabIndex) {
        if (sniffDialog != null) {
            sniffDialog.dismiss();
            sniffDialog = null;
        }
        showSniffDialog(fromInQuery, defaultTabIndex);
    }

    /**
     * Ends the preload tip record once and clears the panel reference, so getEntryName falls back
     * to sniff and the next show builds a new panel.
     */
    public void onDismiss() {
        if (floatPageCallback != null) {
            CloudDrivePreloadTips.recordStop(floatPageCallback);
            floatPageCallback = null;
        }
        sniffDialog = null;
    }

    /**
     * Auto deep-sniffs the first sniff_deep_auto_run_count (default 1) items of the VIDEO_PAGE
     * section when that section is not yet collapsed, then marks it collapsed so this runs once
     * per section. reportStat is false, so a failed attempt resets the item to NONE and a later
     * tap can retry. Example: count 2 with 5 items sniffs items 0 and 1; a count of 0 or less
     * skips this.
     */
    public void onShow() {
        if (sniffResult.hasVideoPage()) {
            int deepCount = PelreTo.getInt("sniff_deep_auto_run_count", 1);
            if (deepCount > 0) {
                SnifferSection videoGroup = sniffResult.findGroup(SnifferItem.Type.VIDEO_PAGE);
                if (videoGroup != null && !videoGroup.collapsed) {
                    videoGroup.collapsed = true;
                    for (int i = 0; i < videoGroup.items.size() && i < deepCount; i++) {
                        startDeepSniff(videoGroup.items.get(i), ActionType.DEEP_SNIFF, false);
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldShowCount() {
        return sniffResult != null && !sniffResult.isEmpty();
    }

    /**
     * Handles a ball trigger from a source tag; a missing or empty result only shows a toast.
     */
    public void onFloatBallTriggered(String fromInQuery) {
        // 如果没有嗅探结果则不点开面板或保存到云盘，改成提示
        if (sniffResult == null || sniffResult.isEmpty()) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, Toast.LENGTH_SHORT);
            return;
        }
        int count = sniffResult.countItems();
        // 资源只有一个且单击保存可用时直接处理
        if (count == 1 && SnifferSaveHelper.isSingleDirectSaveEnabled()) {
            // With exactly one item and single direct save on: CLOUD opens its page, VIDEO_PAGE
            // opens the panel, and any other type goes to saveSniffItem.
            SnifferItem sniffItem = sniffResult.getFirstItem();
            if (sniffItem.type == SnifferItem.Type.CLOUD) {
                SnifferSaveHelper.openSniffItemPage(sniffResult, sniffItem, null);
            } else if (sniffItem.type == SnifferItem.Type.VIDEO_PAGE) {
                showSniffDialog(fromInQuery, 0);
            } else {
                saveSniffItem(sniffItem, fromInQuery);
            }
        } else if (sniffResult.countItems() >= 1 && PelreTo.getBoolean("sniffer_float_ball_multiple_direct_save", false)) {
            SnifferItem sniffItem = null;
            if (sniffResult != null && !sniffResult.isEmpty() && !CollectionUtils.isEmpty(sniffResult.getGroups())) {
                final SnifferItem finalSniffItem[] = new SnifferItem[1];
                EventDispatcher.getInstance().sendWithCallback(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>)(window)->{
                    if (window instanceof WebWindow) {
                        List<SnifferSection> groups = sniffResult.getGroups();
                        SnifferSection section = groups.get(0);
                        List<SnifferItem> items = section.items;
                        for (SnifferItem item : items) {
                            boolean result = VideoSnifferBarManager.Companion.getInstance().tryShowItem((WebWindow) window, item);
                            if (result) {
                                finalSniffItem[0] = item;
                            }
                        }
                    }
                });
                // If no item was recorded by the time sendWithCallback returns, sniffItem is null
                // and the panel opens; a recorded CLOUD or VIDEO_PAGE item also opens the panel,
                // and any other is saved directly.
                sniffItem = finalSniffItem[0];
            }
            if (sniffItem != null && (sniffItem.type == SnifferItem.Type.CLOUD || sniffItem.type == SnifferItem.Type.VIDEO_PAGE)) {
                showSniffDialog(fromInQuery, 0);
            } else if (sniffItem != null) {
                saveSniffItem(sniffItem, fromInQuery);
            } else {
                showSniffDialog(fromInQuery, 0);
            }

        } else {
            showSniffDialog(fromInQuery, 0);
        }
    }

    /**
     * Acts on one item according to the click behaviour configured for the current ball style,
     * then reports a save stat in every branch, show_menu included.
     */
    private void saveSniffItem(SnifferItem sniffItem, String fromInQuery) {
        IBaseFloatPageView.FloatBarStyle style = floatPageView.getFloatBarStyle();
        String clickBehavior = SnifferBallActionConfigManager.getInstance().getClickBehavior(style);
        if (StringUtils2.equalsNullSafe("show_menu", clickBehavior)) {
            // 走点击面板的逻辑
            showSniffDialog(fromInQuery, 0);
        } else if (StringUtils2.equalsNullSafe("cloud_save_manual", clickBehavior)) {
            // cloud_save_manual runs resource detection with the item's fields and the style tag,
            // and SnifferPluginCallback continues with the item and source.
            SnifferSaveHelper.detectResourcesThenLoad(
                    sniffItem.url,
                    sniffItem.title,
                    sniffItem.type.toString(),
                    sniffItem.getDisplayName(),
                    sniffItem.pageUrl,
                    "normal",
                    "video_sniff",
                    1,
                    getStyleTag(),
                    new SnifferPluginCallback(sniffItem, fromInQuery));
        } else {
            // Any other behaviour saves through sniffAndSave; when the loading toast is needed the
            // save waits for the toast's onDismissed, otherwise it runs at once.
            boolean needLoad = ZenvaDexToast.shouldShowZenvaDexToast();
            if (needLoad) {
                new ZenvaDexToast().showLoadingToast("正在启用云收藏", fromInQuery, new ZenvaDexToast.ZenvaDexListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismissed() {
                        SnifferSaveHelper.sniffAndSave(sniffItem, fromInQuery, false);
                    }

                    @Override
                    public void onConfirmed() {
                    }
                });
            } else {
                SnifferSaveHelper.sniffAndSave(sniffItem, fromInQuery, false);
            }
        }
        // collect is 1 only when both the compliance switch and the manual cloud-save switch are
        // on.
        boolean instantSaveAfterSniff = PelreTo.getBoolean("cms_sniff_compliance_switch", false) && PelreTo.getBoolean("cms_cloud_save_manual_enable", false);
        Map<String, String> params = new HashMap<>();
        params.put("topspeed_style", "0");
        params.put("layout", "tips");
        params.put("save_all", "0");
        params.put("save_style", getStyleTag()); //区分悬浮球样式
        params.put("collect", instantSaveAfterSniff ? "1" : "0");
        SnifferStatReporter.reportSniffSaveFile(sniffResult, sniffItem, params);
    }

    /**
     * Maps the ball style to its stat tag: SPEED to speed, FREEZES to kadun, SAVE_TO to sniffer,
     * and any other style to an empty string.
     */
    private String getStyleTag() {
        if (floatPageView.getFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.SPEED) {
            return "speed";
        } else if (floatPageView.getFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.FREEZES) {
            return "kadun";
        } else if (floatPageView.getFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.SAVE_TO) {
            return "sniffer";
        }
        return "";
    }

    /**
     * Opens a local file: empty paths are ignored, the in-app handlers in tryOpenSpecialFile come
     * first, and opening in another app is the fallback, with a failure toast.
     */
    private void openLocalFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String ext = "";
        try {
            CameraStateHolder.getInstance().onFileOpen(path);
            ext = FileExtUtil.getInstance().getExtension(path);
            if (tryOpenSpecialFile(path, ext)) {
                return;
            }
        } catch (Exception e) {
        }
        // Any exception from the file-open hook, the extension lookup or the special handlers is
        // swallowed and falls through to here, with ext still empty if the lookup itself threw.
        if (!ScreenMetrics.instance.startOpenFileToOthersApp(path, ext)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), Toast.LENGTH_SHORT);
        }
    }

    // 内部看浏览器支持打开的文件类型
    private boolean tryOpenSpecialFile(String path, String ext) {
        // Checks run in order and the first match wins: media or image goes out as an
        // OPEN_LOCAL_MEDIA message, novel files open as novelType 3, epub (by FileUtils2's
        // extension) as novelType 6, office files when the office proxy is supported, and archives
        // in the archive preview page.
        if (FileExtUtil.isMediaFile(ext, path) || FileExtUtil.isImageFile(ext)) {
            MessageData messageData = MessageData.obtain();
            messageData.put(19, "");
            messageData.put(20, "");
            messageData.put(18, path);
            messageData.put(97, BType2.SNIFF);
            messageData.put(98, BTypeCode.SNIFF);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_LOCAL_MEDIA, 100002, 0, messageData);
            return true;
        } else if (FileExtUtil.isNovelFile(ext, path)) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", path);
            bundle.putInt("novelType", 3);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_NOVEL, 0, 0, bundle);
            return true;
        } else if (StringUtils2.equalsNullSafe(FileUtils2.getExtension(path), "epub")) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", path);
            bundle.putInt("novelType", 6);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_NOVEL, 0, 0, bundle);
            return true;
        } else if (OfficeProxy.isSupported() && OfficeFileUtil.isOfficeFile(path)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("entry", "sniffer");
            OfficeProxy.openFile(AppContextHolder.getContext(), path, map, null);
            return true;
        } else if (FileExtUtil.isArchiveFile(ext)) {
            // The archive branch returns true even when encoding throws, so openLocalFile does not
            // fall back to another app for archives.
            try {
                // The path is put into the JSON with backslashes and quotes escaped, and then
                // URL-encoded as a whole to form qk_params.
                String url = String.format("{\"params\":{},\"statParams\":{\"entry\":\"download\"},\"archivePath\":\"%s\",\"flutter_view_mode\":{\"immerse\":true}}", path.replace("\\", "\\\\").replace("\"", "\\\""));
                url = URLEncoder.encode(url, "UTF-8");
                url = "https://www.browser.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=archive_preview&qk_params=" + url;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, url);
            } catch (UnsupportedEncodingException e) {
                //do nothing
            }
            return true;
        }
        return false;
    }

    // 发起深度嗅探
    private void startDeepSniff(SnifferItem sniffItem, ActionType actionType, boolean reportStat) {
        sniffItem.deepSniffStatus = SnifferItem.DeepSniffStatus.Processing;
        sniffItem.downloadedBytes = System.currentTimeMillis();
        SnifferTaskManager.getInstance().addCallback(sniffItem.pageUrl, (item) -> onDeepSniffResult(this, sniffItem, reportStat, actionType, item));
        String from = "";
        // SAVE_TO sets isPlayable and isHidden, DOWNLOAD sets isHeadChecked, and every other
        // action, DEEP_SNIFF included, is reported as play.
        if (actionType == ActionType.SAVE_TO) {
            sniffItem.isPlayable = true;
            sniffItem.isHidden = true;
            from = "save";
        } else if (actionType == ActionType.DOWNLOAD) {
            sniffItem.isHeadChecked = true;
            from = "download";
        } else {
            from = "play";
        }
        // reportItemFrom runs whatever reportStat is; reportStat only decides the failure status
        // in onDeepSniffResult.
        hideDialog(false);
        SnifferStatReporter.reportItemFrom(sniffResult, sniffItem, from, getEntryName());
    }

    /**
     * Only the yes button sets the guide flag, reports the allow event, closes the guide and
     * reopens the panel with source ball on tab 0; other buttons leave the flag unset, so the
     * guide appears again next time.
     */
    public static boolean onDeepGuideClick(SniffFloatPagePresenter presenter, ProDialog4 dialog, int which, Object extra) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            SettingFlags.setFlag("efd7fb99b4679cd7aaf81d978229f617", true);
            StatAgent.onEvent("sniffer_deep_guide_allow", SnifferStatReporter.buildSniffStatParams(presenter.sniffResult));
            presenter.deepGuideDialog.dismiss();
            presenter.showSniffDialog("ball", 0);
        }
        return false;
    }

    /**
     * Applies a deep-sniff result: the item's url becomes the result's url, or an empty string
     * when the result is null.
     */
    public static void onDeepSniffResult(SniffFloatPagePresenter sniffFloatPagePresenter, SnifferItem sniffItem, boolean reportStat, ActionType actionType, SnifferItem result) {
        sniffItem.url = result != null ? result.url : "";
        // An empty url means Failed for a user action (reportStat true) and NONE for the automatic
        // run from onShow, so automatic failures stay retryable; a non-empty url means Success.
        sniffItem.deepSniffStatus = StringUtils2.isEmpty(sniffItem.url) ? (reportStat ? SnifferItem.DeepSniffStatus.Failed : SnifferItem.DeepSniffStatus.NONE) : SnifferItem.DeepSniffStatus.Success;
        sniffItem.totalBytes = System.currentTimeMillis();
        SnifferStatReporter.reportDeepSniffEnd(sniffFloatPagePresenter.sniffResult, sniffItem);
        // 如果嗅探面板还打开，继续执行完成剩下的动作
        if (sniffFloatPagePresenter.sniffDialog != null && sniffFloatPagePresenter.sniffDialog.isShowing()) {
            // Resumes the action that started the sniff with its after-deep-sniff flag true, so
            // the list stats are not reported twice; DEEP_SNIFF itself only refreshes the panel.
            switch (actionType) {
                // 深度嗅探后的保存操作
                case SAVE_TO:
                    sniffFloatPagePresenter.saveItem(sniffItem, actionType, true);
                    break;
                // 深度嗅探后的播放操作
                case PLAY:
                    sniffFloatPagePresenter.playItem(sniffItem, actionType, true);
                    break;
                case DOWNLOAD:
                    sniffFloatPagePresenter.downloadItem(sniffItem, actionType, true);
                    break;
                case DEEP_SNIFF:
                    sniffFloatPagePresenter.hideDialog(false);
                    break;
                default:
                    break;
            }
        } else {
            // 如果已经关闭了，重置信息以使得下次可以尝试
            sniffItem.isHeadChecked = false;
            sniffItem.isPlayable = false;
            sniffItem.isHidden = false;
            sniffFloatPagePresenter.hideDialog(false);
        }
    }

    /**
     * toolkit while a toolbox panel is the current one, sniff otherwise, including when no panel
     * exists.
     */
    private String getEntryName() {
        return sniffDialog instanceof SnifferToolboxDialog ? "toolkit" : "sniff";
    }

    /**
     * The flag goes to dismissOrRefresh; the play paths pass true and every other caller passes
     * false.
     */
    private void hideDialog(boolean showAtLeastOnePlayable) {
        if (sniffDialog != null && sniffDialog.isShowing()) {
            sniffDialog.dismissOrRefresh(showAtLeastOnePlayable);
        }
    }

    /**
     * Saves once the item is not a VIDEO_PAGE or its deep sniff succeeded (cached false, no
     * callback); a never-sniffed VIDEO_PAGE starts a deep sniff that calls back here with
     * deepSniffInFull true; a failed one is marked verified and hidden and gets a toast; while
     * Processing nothing happens beyond the stats.
     */
    private void saveItem(SnifferItem sniffItem, ActionType actionType, boolean deepSniffInFull) {
        if (sniffItem.type != SnifferItem.Type.VIDEO_PAGE || sniffItem.deepSniffStatus == SnifferItem.DeepSniffStatus.Success) {
            hideDialog(false);
            handleSniffItem(false, sniffItem, null);
        } else if (sniffItem.deepSniffStatus == SnifferItem.DeepSniffStatus.NONE) {
            startDeepSniff(sniffItem, actionType, true);
        } else if (sniffItem.deepSniffStatus == SnifferItem.DeepSniffStatus.Failed) {
            sniffItem.isPlayable = false;
            sniffItem.isHidden = true;
            sniffItem.isVerified = true;
            hideDialog(false);
            ToastManager.getInstance().showCommonToast("未成功检测到视频资源地址", Toast.LENGTH_SHORT);
        }
        // Stats run only for the user's own tap: SAVE_TO reports a drive save, any other action
        // (SAVE_TO_RETRY through saveWithRetryCheck) reports a retry, and topspeed_style follows
        // the item's sniffLevel.
        if (!deepSniffInFull) {
            if (actionType == ActionType.SAVE_TO) {
                SnifferStatReporter.reportListDriveSave(sniffResult, sniffItem, getEntryName());
            } else {
                SnifferStatReporter.reportListRetry(sniffResult, sniffItem, getEntryName());
            }
            Map<String, String> statParams = new HashMap<>();
            statParams.put("topspeed_style", SaveToManager.isFastParseMode(sniffItem.sniffLevel) ? "1" : "0");
            statParams.put("layout", (sniffDialog instanceof SnifferToolboxDialog ? "tool_box" : "list"));
            statParams.put("save_all", "0");
            SnifferStatReporter.reportSniffSaveFile(sniffResult, sniffItem, statParams);
        }
    }

    /**
     * 非会员且保存失败错误码属于指定几类时，引导去开会员，否则重新保存
     */
    public static void saveWithRetryCheck(SniffFloatPagePresenter presenter, SnifferItem sniffItem, ActionType actionType) {
        // retryCount is read as the save error code; for a user who is not SVIP or ZVip, with
        // sniff_save_retry_opt on, codes 32003, 32004, 32005, 32006 and 32018 open the purchase
        // panel. Example: retryCount 32006 for such a user opens the panel, while 0 goes straight
        // to saveItem.
        boolean shouldCheckPermission = !MemberModel.getInstance().isSvipOrZVip() && PelreTo.getBoolean("sniff_save_retry_opt", true);
        if (shouldCheckPermission) {
            int errorCode = sniffItem.retryCount;
            shouldCheckPermission = errorCode == 32005 || errorCode == 32006 || errorCode == 32003 || errorCode == 32004 || errorCode == 32018;
        }
        if (shouldCheckPermission) {
            // Biz type and entry follow the item type, with the strong variants for VIDEO_PAGE,
            // and the entry becomes the stat source with mode normal.
            String bizType = sniffItem.type == SnifferItem.Type.VIDEO_PAGE ? "kkvideo_video_sniff_strong" : "kkvideo_sniffer";
            String entry = sniffItem.type == SnifferItem.Type.VIDEO_PAGE ? "video_sniff_strong" : "video_sniff";
            String entryName = "normal";
            entryName = SaveToPurchasePanelManager.toStatSource(entry, entryName);
            SaveToPurchasePanelManager.showPurchasePanel(
                    presenter.floatPageView.getContext(), sniffItem.url, bizType, entryName, null);
        } else {
            presenter.saveItem(sniffItem, actionType, false);
        }
    }

    /**
     * Saves one item to the cloud or, in a batch, skips it; an empty url returns without touching
     * the callback.
     */
    private void handleSniffItem(boolean cached, SnifferItem sniffItem, SniffItemCallback callback) {
        String url = sniffItem.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // An item goes ahead when it is playable, not hidden, or verified; only hidden,
        // non-playable, unverified items are skipped.
        if ((sniffItem.isPlayable || !sniffItem.isHidden || sniffItem.isVerified)) {
            String bizType = sniffItem.type == SnifferItem.Type.VIDEO_PAGE ? "kkvideo_video_sniff_strong" : "kkvideo_sniffer";
            // The same save task fills both runnable slots of the login-purchase gate, so either
            // outcome saves.
            Runnable saveTask = () -> saveSniffItemToCloud(this, cached, sniffItem, callback, url);
            LoginPurchaseGate.INSTANCE.checkLoginAndRun(
                    AppContextHolder.getContext(), url, bizType, "video_sniff",
                    saveTask,
                    saveTask,
                    false);
        } else {
            // Skipping needs a batch callback: any non-null callback is cast to ItemCallback to
            // reach its section, whose position is bumped before the next step is posted.
            if (callback != null) {
                SniffFloatPagePresenter$4 outer =
                        ((SniffFloatPagePresenter$4.ItemCallback) callback).owner;
                SnifferSection group = outer.group;
                group.position++;
                postGroupRefresh(outer.presenter, group);
            }
        }
    }

    /**
     * Marks the item as saving and builds the save-to request bundle from its fields and type.
     */
    public static void saveSniffItemToCloud(SniffFloatPagePresenter presenter, boolean cached, SnifferItem sniffItem, SniffItemCallback callback, String url) {
        if (sniffItem != null) {
            sniffItem.isPlayable = true;
            sniffItem.isHidden = true;
        }
        String pageType = sniffItem.type == SnifferItem.Type.VIDEO_PAGE ? "kkvideo_video_sniff_strong" : "kkvideo_sniffer";
        String entry = sniffItem.type == SnifferItem.Type.VIDEO_PAGE ? "video_sniff_strong" : "video_sniff";
        // request_entry is save_to for VIDEO and VIDEO_PAGE and download for every other type.
        String requestEntry = sniffItem.type == SnifferItem.Type.VIDEO ? "save_to" : (sniffItem.type == SnifferItem.Type.VIDEO_PAGE ? "save_to" : "download");
        // parse_mode: SEED gives 20, otherwise cached gives 2 and not cached 1, and a VIDEO with
        // sniffLevel above 0 uses the level. Example: a cached VIDEO with sniffLevel 3 sends 3, a
        // cached SEED sends 20.
        int mode = sniffItem.type == SnifferItem.Type.SEED ? 20 : (cached ? 2 : 1);
        if (sniffItem.type == SnifferItem.Type.VIDEO && sniffItem.sniffLevel > 0) {
            // 如果是视频资源，使用sniffLevel下发
            mode = sniffItem.sniffLevel;
        }
        boolean isSnifferVideoSource = sniffItem.type == SnifferItem.Type.VIDEO;
        boolean duplicatePlayEnabled = PelreTo.getBoolean("enable_video_cloud_duplicate_play", true);
        // conflict_mode is 4 only for VIDEO items with enable_video_cloud_duplicate_play on
        // (default true), otherwise 1.
        int conflictMode = isSnifferVideoSource && duplicatePlayEnabled ? 4 : 1;
        Bundle bundle = new Bundle();
        bundle.putInt("parse_mode", mode);
        bundle.putString("url", url);
        bundle.putString("request_entry", requestEntry);
        bundle.putString("cookie", sniffItem.sourceTag);
        bundle.putString("referer", sniffItem.getDisplayName());
        bundle.putString("page_url", sniffItem.pageUrl);
        bundle.putString("title", sniffItem.title);
        bundle.putString("entry", entry);
        bundle.putString("page_type", pageType);
        bundle.putString("mode", "normal");
        bundle.putString("sniff_type", sniffItem.type != null ? sniffItem.type.toString() : "");
        bundle.putString("entry_name", "sniff");
        // 根据cms配置是否支持覆盖，默认支持
        bundle.putInt("conflict_mode", conflictMode);
        boolean isVideoType = sniffItem.type == SnifferItem.Type.VIDEO;
        // The ZenvaDexTask receives the presenter, cached flag, item and callback;
        // SniffFloatPagePresenter$7$1 and $7$2 read presenter, silent, item and callback back from
        // such a task to run handleSniffItem again.
        SaveToManager.startSaveTo(bundle, false, new ZenvaDexTask(presenter, entry, url, entry, url, entry, cached, pageType, isVideoType, sniffItem, callback));
    }

    /**
     * 下载状态更新时回调
     */
    public static void onDownloadStatusChanged(SniffFloatPagePresenter presenter, SnifferItem.SnifferItemDownloadStatus status, boolean isComplete, long downloaded, long total) {
        // Only completion matters here: the status and byte counts are not read, and an open panel
        // is refreshed with dismissOrRefresh(false).
        if (isComplete) {
            if (presenter.sniffDialog != null && presenter.sniffDialog.isShowing()) {
                presenter.sniffDialog.dismissOrRefresh(false);
            }
        }
    }

    /**
     * VIDEO and VIDEO_PAGE go to the video cache downloader, and in that branch no toast is shown
     * and onFinish is never called; other types get a QuarkDownloader task.
     */
    private void startDownload(
            final SnifferItem sniffItem,
            String name,
            @Nullable final ValueCallback<String> onFinish,
            String toast) {
        if (sniffItem.type == SnifferItem.Type.VIDEO || sniffItem.type == SnifferItem.Type.VIDEO_PAGE) {
            VideoCacheDownloader.getInstance().download(sniffItem.url, name, sniffItem.getDisplayName(), sniffItem.pageUrl, "", 0, false, false);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("biz_type", "sniff");
            // The task carries the url, the file name, pageUrl in the content-type slot, and
            // biz_type sniff.
            com.uc.quark.DownloadTask2.Builder2 builder = new com.uc.quark.DownloadTask2.Builder2();
            builder.setBaseUrl(sniffItem.url);
            builder.setFileName(name);
            builder.setContentType(sniffItem.pageUrl);
            builder.setParams(params);
            com.uc.quark.DownloadTask2 task = builder.build();
            if (!TextUtils.isEmpty(toast)) {
                ToastManager.getInstance().showCommonToast(toast, Toast.LENGTH_SHORT);
            }
            DownloadTask2 asyncTask = QuarkDownloader.getInstance().createTask(task);
            // The item is tagged through a WeakReference, so the task does not keep it reachable;
            // once the item is collected it simply stops receiving updates.
            asyncTask.setTag(new WeakReference<>(sniffItem));
            asyncTask.setStateListener(new TaskStateListener() {
                @Override
                public void onStateChange(DownloadTask2 task, int status, long current, long total) {
                    // Status -3 hands the task's notification title to onFinish; every state
                    // change also forwards title, status and byte counts to the item, and any
                    // exception there, such as an unexpected tag type, is ignored.
                    if (onFinish != null && status == -3) {
                        onFinish.onReceiveValue(task.getNotificationTitle());
                    }
                    Object obj = task.getTag();
                    if (obj != null) {
                        try {
                            SnifferItem sniffItem = (SnifferItem) ((WeakReference) obj).get();
                            if (sniffItem != null) {
                                sniffItem.updateDownloadState(task.getNotificationTitle(), status, current, total);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }
            });
            asyncTask.reset();
            DownloaderStatHelper.report(asyncTask, "other");
        }
    }

    /**
     * Starts a download after a network check: off Wi-Fi a confirmation dialog appears, and only
     * its yes button starts the download and calls onNetwork(true); on Wi-Fi it starts at once,
     * but only if both url and title are non-empty, otherwise nothing happens. The title becomes
     * the file name, and a null item is ignored.
     */
    private void checkNetworkThenDownload(
            final SnifferItem sniffItem,
            ValueCallback<Boolean> onNetwork,
            ValueCallback<String> onFinish,
            String toast) {
        if (sniffItem == null) {
            return;
        }
        String name = sniffItem.title;
        int networkType = Network.currentType;
        if (!NetworkUtil.isWifi()) {
            ProDialog3 typeDialog = new ProDialog3(((View) this.floatPageView).getContext(), false, false);
            typeDialog.setTitle(ResourceUtil.getString(R.string.video_mobile_network_cache_warn));
            typeDialog.setDialogType(1);
            typeDialog.setOnClickListener(new DialogClickListener() {
                @Override
                public boolean onDialogClick(ProDialog4 dialog, int which, Object extra) {
                    if (which == ProDialog4.ID_BUTTON_YES) {
                        startDownload(sniffItem, name, onFinish, toast);
                        if (onNetwork != null) {
                            onNetwork.onReceiveValue(true);
                        }
                    }
                    return false;
                }
            });
            typeDialog.show();
        } else if (!TextUtils.isEmpty(sniffItem.url) && !TextUtils.isEmpty(name)) {
            startDownload(sniffItem, name, onFinish, toast);
            if (onNetwork != null) {
                onNetwork.onReceiveValue(true);
            }
        }
    }

    /**
     * A VIDEO_PAGE without a successful deep sniff starts one when NONE, is marked Failed with a
     * toast when Failed, and does nothing while Processing; any other item gets isHeadChecked, a
     * panel refresh and a download whose onNetwork callback is SniffItemCallback2. The list stat
     * is skipped when called from onDeepSniffResult.
     */
    private void downloadItem(SnifferItem sniffItem, ActionType actionType, boolean afterDeepSniff) {
        boolean videoNotDeepCheck = sniffItem.type == SnifferItem.Type.VIDEO_PAGE && sniffItem.deepSniffStatus != SnifferItem.DeepSniffStatus.Success;
        if (videoNotDeepCheck) {
            if (sniffItem.deepSniffStatus == SnifferItem.DeepSniffStatus.NONE) {
                startDeepSniff(sniffItem, actionType, true);
            } else if (sniffItem.deepSniffStatus == SnifferItem.DeepSniffStatus.Failed) {
                sniffItem.setDownloadStatus(SnifferItem.SnifferItemDownloadStatus.Failed);
                hideDialog(false);
                ToastManager.getInstance().showCommonToast("未成功检测到视频资源地址", Toast.LENGTH_SHORT);
            }
        } else {
            sniffItem.isHeadChecked = true;
            hideDialog(false);
            checkNetworkThenDownload(sniffItem, new SniffItemCallback2(this, sniffItem), null, "开始下载任务");
        }
        if (!afterDeepSniff) {
            SnifferStatReporter.reportListDownload(sniffResult, sniffItem, getEntryName());
        }
    }

    /**
     * Plays an item, with the same deep-sniff gate as downloadItem for VIDEO_PAGE; both playable
     * paths refresh the panel with true.
     */
    private void playItem(SnifferItem sniffItem, ActionType actionType, boolean afterSniff) {
        boolean videoNoDeepCheck = sniffItem.type == SnifferItem.Type.VIDEO_PAGE && sniffItem.deepSniffStatus != SnifferItem.DeepSniffStatus.Success;
        if (!videoNoDeepCheck) {
            // Audio opens the audio player URL when sniff_panel_audio_source_play_flutter_enable
            // is on; otherwise, after 250 ms, a PLAY_VIDEO message in audio shell mode carries the
            // item title, page title and url.
            if (sniffItem.type == SnifferItem.Type.AUDIO) {
                hideDialog(true);
                if (PelreTo.getBoolean("sniff_panel_audio_source_play_flutter_enable", false)) {
                    String audioUrl = CloudDriveUrls.buildAudioPlayerUrl(sniffItem.url, sniffItem.title, sniffItem.pageUrl, sniffItem.contentLength, "web_sniff");
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, audioUrl);
                } else {
                    ThreadManager.postDelayed(2, () -> {
                        MessageData messageData = MessageData.obtain();
                        messageData.put(19, sniffItem.title);
                        messageData.put(20, sniffResult.getPageTitle());
                        messageData.put(18, sniffItem.url);
                        messageData.put(97, BType2.SNIFF);
                        messageData.put(98, BTypeCode.SNIFF);
                        messageData.put(51, Boolean.TRUE);
                        messageData.put(33, VideoConstant.ShellMode.Audio);
                        EventDispatcher.getInstance().sendMessage(MessageIds.PLAY_VIDEO, 0, 0, messageData);
                    }, 250L);
                }
            } else {
                hideDialog(true);
                // Every other playable type is handed to StatReportTask after 250 ms.
                ThreadManager.postDelayed(2, new StatReportTask(sniffItem), 250L);
            }
        } else if (sniffItem.deepSniffStatus == SnifferItem.DeepSniffStatus.NONE) {
            startDeepSniff(sniffItem, actionType, true);
        } else if (sniffItem.deepSniffStatus == SnifferItem.DeepSniffStatus.Failed) {
            hideDialog(false);
            ToastManager.getInstance().showCommonToast("未成功检测到视频资源地址", Toast.LENGTH_SHORT);
        }
        if (!afterSniff) {
            SnifferStatReporter.reportListPlay(sniffResult, sniffItem, getEntryName());
        }
    }

    /**
     * Marker interface with no methods; SniffFloatPagePresenter$4.ItemCallback implements it, and
     * handleSniffItem casts to that type when skipping.
     */
    interface SniffItemCallback {

    }
}
