/*
 * Shares a mini program as a link. The two public entry points each derive a title and share text,
 * then converge on downloadAndShare. That method downloads the program's icon into the snapshot
 * directory and, when the download reaches its finishing state, dispatches SHARE_MESSAGE through
 * EventDispatcher with a ShareParams payload. buildShareUrl wraps the URL-encoded deep link inside
 * an H5 landing-page URL, whose base comes from a CD parameter with a built-in default.
 */
package com.alrivik.feature.miniprogram.impl;

import android.app.Activity;
import android.content.Context;

import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

import java.net.URLEncoder;
import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;

import miniprogram.core.MiniProgramCore;

import miniservice.MiniProgramNavigator;

import app.miniprogram.MiniProgramLinks;
import app.miniprogram.MiniProgramLog;

import app.share5.ShareParams;

import util.StringUtils;

/**
 * 分享小游戏
 */
public class MiniProgramShareHelper implements MiniProgramNavigator {

    @Override
    public void shareMiniProgram(Activity activity, MiniProgramInfo miniProgramInfo) {
        // A blank appName falls back to the fixed default title.
        String title;
        if (StringUtils.isNotBlank(miniProgramInfo.appName)) {
            title = miniProgramInfo.appName;
        } else {
            title = "星河小程序";
        }
        String launchOptionsQuery = miniProgramInfo.launchOptionsQuery;
        String url = buildShareUrl(miniProgramInfo, launchOptionsQuery);
        // The title is substituted into the text template at the #link_text# placeholder.
        String text = "我正在玩【#link_text#】，分享给你，一起玩吧！".replace("#link_text#", title);
        // An empty platform type maps to a null SharePlatform in downloadAndShare.
        String platformType = "";
        downloadAndShare(title, text, url, miniProgramInfo.appIcon, platformType);
    }


    public void shareGame(MiniProgramInfo miniProgramInfo, String platform, String launchQuery, String miniGameUrl, String text) {
        String title;
        if (StringUtils.isNotBlank(miniProgramInfo.appName)) {
            title = miniProgramInfo.appName;
        } else {
            title = "星河小程序";
        }
        String url;

        // A caller-supplied miniGameUrl is used unchanged; only a blank one causes a URL to be
        // built from launchQuery.
        if (StringUtils.isBlank(miniGameUrl)) {
            url = buildShareUrl(miniProgramInfo, launchQuery);
        } else {
            url = miniGameUrl;
        }
        // Caller text is kept unless it is blank.
        if (StringUtils.isBlank(text)) {
            text = "我正在使用【#link_text#】，分享给你！".replace("#link_text#", title);
        }
        downloadAndShare(title, text, url, miniProgramInfo.appIcon, platform);
    }

    // 先下载图标，下载结束后再发起分享
    private static void downloadAndShare(String title, String text, String url, String icon, String platformType) {
        HashMap<String, String> extToStat = new HashMap<String, String>();
        extToStat.put("biz_type", "mini_game");
        extToStat.put("biz_stype", "share");
        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        builder.setBaseUrl(icon);
        builder.setFileName(null);
        builder.setContentType(icon);
        // The icon is saved under the share snapshot path.
        builder.setFilePath(ShareSnapshot.getSnapshotPath());
        builder.setAllowResume(true);
        builder.setSupportRange(false);
        DownloadRequest downloadParams = builder.build();
        // If the builder returns null, nothing is downloaded and no share happens.
        if (downloadParams == null) {
            return;
        }
        DownloadTask2 task = QuarkDownloader.getInstance().createTask(downloadParams);
        task.setStateListener(new TaskStateListener() {
            @Override
            public void onStateChange(DownloadTask2 task, int stateNew, long progress, long totalLength) {
                // Only states -3 and -1 are acted on. Both remove the task, but only -3 goes on to
                // dispatch the share.
                if (stateNew == -3 || stateNew == -1) {
                    QuarkDownloader.getInstance().removeTask(task.getId(), task.getNotificationTitle(), task.getTargetPath(), false);
                    if (stateNew == -3) {
                        ShareSourceType type = ShareSourceType.LINK;
                        ShareParams.Builder paramsBuilder = new ShareParams.Builder();
                        paramsBuilder.setUrl(url);
                        paramsBuilder.setContent(text);
                        paramsBuilder.setTitle(title);
                        // The image URL and the description both take the task's notification
                        // title.
                        paramsBuilder.setImageUrl(task.getNotificationTitle());
                        paramsBuilder.setDescription(task.getNotificationTitle());
                        paramsBuilder.setSourceType(type);
                        paramsBuilder.setSummary("miniprogram");
                        // "wechat" maps to WECHAT_FRIENDS, "wechat_timeline" to WECHAT_TIMELINE
                        // and "qq" to QQ; any other value, including "", maps to null.
                        paramsBuilder.setPlatform("wechat".equals(platformType) ? SharePlatform.WECHAT_FRIENDS : "wechat_timeline".equals(platformType) ? SharePlatform.WECHAT_TIMELINE : "qq".equals(platformType) ? SharePlatform.QQ : null);
                        ShareParams sourceParam = paramsBuilder.build();
                        EventDispatcher.getInstance().dispatch(MessageIds.SHARE_MESSAGE, 0, 0, sourceParam);
                    }
                }
            }
        });
        // The state listener is attached before reset is called, so the share depends on this
        // ordering.
        task.reset();
    }

    /**
     * For example, deep link D with launch query "a=1" becomes D + "&launch_query=a%3D1". That
     * whole string is then URL-encoded, so the query is encoded twice and the link fits in the
     * single uc_link value. If encoding throws, the error is logged and the link in its partly
     * built form is used.
     */
    public String buildShareUrl(MiniProgramInfo miniProgramInfo, String launchOptionsQuery) {
        String miniGameLinkUrl = MiniProgramLinks.buildDeepLink(miniProgramInfo, false);
        try {
            if (StringUtils.isNotBlank(launchOptionsQuery)) {
                miniGameLinkUrl += "&launch_query=" + URLEncoder.encode(launchOptionsQuery, "UTF-8");
            }
            miniGameLinkUrl = URLEncoder.encode(miniGameLinkUrl, "UTF-8");
        } catch (Exception e) {
            MiniProgramLog.logException("encode miniGameLinkUrl error: " + miniGameLinkUrl, e);
        }
        // Both the configured value and the default must already contain a query string, because
        // the parameters are appended with '&'.
        String h5Url = CDParamsService.getInstance().getParamValue("cms_minigame_share_url", "https://games.share.example/mini-games/index?uc_param_str=dnntnwvepffrgibijbprsvpidicheiutds&rpn=share-game");
        String pkg;
        Context context = MiniProgramCore.getInstance().getContext();
        // When the core has no Context, pkg is left empty rather than null.
        if (context != null) {
            pkg = context.getPackageName();
        } else {
            pkg = "";
        }
        // The result is h5Url&fr=Android&pkg=<package>&game_id=<id>&uc_link=<encoded deep link>.
        return h5Url + "&fr=Android&pkg=" + pkg + "&game_id=" + miniProgramInfo.id + "&uc_link=" + miniGameLinkUrl;
    }

}
