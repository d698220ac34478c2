/*
 * Shares a mini-game link with the game's icon attached. Both entry points build the share title,
 * text and URL from the game info, then call downloadAndShare. That method fetches the icon into
 * the snapshot path through the Quark downloader. Only when the task reports status -3 does it
 * dispatch a SHARE_RESULT event carrying the share parameters. buildShareUrl nests the game's
 * URL-encoded deep link inside a configurable share page URL.
 */
package app.minigame;

import android.app.Activity;
import android.content.Context;

import app.core.AppCore;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import app.share5.ShareParams;
import app.util9.MiniGameLinks;
import app.util9.MiniGameLog;

import com.uc.minigame.model.MiniGameInfo;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import message.EventDispatcher;
import message.MessageIds;

import app.util5.StringUtils2;

import service.GameNavigator;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares a mini-game link after first downloading the game's icon to the snapshot path (the
 * more-menu entry of the game window, reported as share_click with sharetype "menu").
 */
public class MiniGameShareHelper implements GameNavigator {

    @Override
    public void open(final Activity activity, MiniGameInfo gameInfo) {
        // Falls back to a fixed default name when appName is null or empty. The chosen name then
        // replaces the #link_text# placeholder in the share text.
        final String name = StringUtils2.isNotEmpty(gameInfo.appName)?gameInfo.appName: "夸克小游戏";
        String content = "我正在玩【#link_text#】，分享给你，一起玩吧！".replace("#link_text#", name);
        String url = buildShareUrl(gameInfo, gameInfo.launchOptionsQuery);
        String iconUrl = gameInfo.appIcon;
        // An empty channel matches none of the channel names in downloadAndShare, so this share
        // carries a null platform.
        downloadAndShare(name, content, url, iconUrl, "");
    }

    /**
     * Same as open, but extra1 selects the channel and extra2 replaces the launch query.
     */
    public void shareWithExtra(MiniGameInfo gameInfo, String extra1, String extra2) {
        final String name = StringUtils2.isNotEmpty(gameInfo.appName)?gameInfo.appName: "夸克小游戏";
        String content = "我正在玩【#link_text#】，分享给你，一起玩吧！".replace("#link_text#", name);
        // extra2 replaces the game's own launch query without falling back to it, so an empty
        // extra2 adds no launch_query at all.
        String url = buildShareUrl(gameInfo, extra2);
        String iconUrl = gameInfo.appIcon;
        // extra1 is the channel: wechat, wechat_timeline and qq each pick a platform, and anything
        // else leaves the platform null.
        downloadAndShare(name, content, url, iconUrl, extra1);
    }

    /**
     * Downloads the icon first and shares second. The share is dispatched only from the task's
     * state listener, so nothing is shared if the request cannot be built or the task never
     * reports status -3.
     */
    private static void downloadAndShare(final String title, final String content, final String url, final String iconUrl, final String channel) {
        Map<String, String> extInfo = new HashMap<>();
        extInfo.put("biz_type", "mini_game");
        extInfo.put("biz_stype", "share");

        DownloadRequest.Builder builder2 = new DownloadRequest.Builder();

        builder2.setBaseUrl(iconUrl);
        builder2.setFileName(null);
        builder2.setContentType(iconUrl);
        builder2.setFilePath(ShareSnapshot.getSnapshotPath());
        builder2.setAllowResume(true);
        builder2.setSupportRange(false);

        DownloadRequest task = builder2.build();

        // A null request ends the call with neither a download nor a share.
        if (task == null) {
            return;
        }
        DownloadTask2 quarkTask = QuarkDownloader.getInstance().createTask(task);

        quarkTask.setStateListener(new TaskStateListener() {
            @Override
            public void onStateChange(DownloadTask2 task, int status, long current, long total) {
                // Statuses -3 and -1 both remove the task from the downloader; only -3 goes on to
                // build and dispatch the share.
                if (status == -3 || status == -1) {
                    QuarkDownloader.getInstance().removeTask(task.getId(), task.getNotificationTitle(), task.getTargetPath(), false);
                    if (status == -3) {
                        SharePlatform sharePlatform = null;
                        ShareSourceType shareSourceType = ShareSourceType.LINK;
                        ShareParams.Builder builder2 = new ShareParams.Builder();

                        builder2.setUrl(url);
                        builder2.setContent(content);
                        builder2.setTitle(title);
                        builder2.setImageUrl(task.getNotificationTitle());
                        builder2.setDescription(task.getNotificationTitle());
                        builder2.setSourceType(shareSourceType);
                        builder2.setSummary("minigame");
                        // The channel is matched with exact, case-sensitive equals calls on the
                        // literals, so a null channel is handled and leaves the platform null.
                        if ("wechat".equals(channel)) {
                            sharePlatform = SharePlatform.WECHAT_FRIENDS;
                        } else if ("wechat_timeline".equals(channel)) {
                            sharePlatform = SharePlatform.WECHAT_TIMELINE;
                        } else if ("qq".equals(channel)) {
                            sharePlatform = SharePlatform.QQ;
                        }
                        builder2.setPlatform(sharePlatform);
                        ShareParams params = builder2.build();
                        // Both integer arguments are 0, and the built share parameters travel as
                        // the event's object.
                        EventDispatcher.getInstance().dispatch(MessageIds.SHARE_RESULT, 0, 0, params);
                    }
                }
            }
        });

        // reset() is the last step here; everything after it happens inside the listener callback.
        quarkTask.reset();
    }


    /**
     * Example with launchParams "a=1": the deep link gains "&launch_query=a%3D1". Encoding the
     * whole link then turns that into "a%253D1", so the launch query ends up encoded twice while
     * the rest of the link is encoded once.
     */
    public String buildShareUrl(MiniGameInfo gameInfo, String launchParams) {
        String miniGameLinkUrl = MiniGameLinks.buildDeepLink(gameInfo, false);
        try {
            if (StringUtils2.isNotEmpty(launchParams)) {
                miniGameLinkUrl += "&launch_query=" + URLEncoder.encode(launchParams, "UTF-8");
            }
            miniGameLinkUrl = URLEncoder.encode(miniGameLinkUrl, "UTF-8");
        } catch (Exception e) {
            MiniGameLog.error("encode miniGameLinkUrl error: " + miniGameLinkUrl, e);
        }
        // The base share page is read from the CDParams key cms_minigame_share_url, with the
        // inline URL passed as the default value.
        String link = CDParamsService.getInstance().getString("cms_minigame_share_url",
                "https://share.example/mini-games/index?uc_param_str=dnntnwvepffrgibijbprsvpidicheiutds&rpn=share-game");
        link += "&fr=Android&pkg=";
        Context ctx = AppCore.getInstance().getContext();
        // Without an app context the pkg parameter is left empty, and building the link does not
        // fail.
        link += ctx != null?ctx.getPackageName():"";
        link += "&game_id=" + gameInfo.gameId + "&uc_link=";

        // The encoded deep link goes last, as the value of uc_link.
        return link + miniGameLinkUrl;
    }
}
