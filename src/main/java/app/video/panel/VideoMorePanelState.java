/*
 * Player UI node with no view of its own that shows the mini "more" panel in a bottom dialog with
 * a cancel button, and turns share-entry clicks into shares. Message 74 builds the panel and
 * dialog once, then refreshes the panel with current player data and shows the dialog. Message 75
 * dismisses the dialog. handleMessage watches message 21007 and maps four share entry ids to
 * platforms and channel names before calling share.
 */
package app.video.panel;

import app.share2.ShareHelper;
import app.share5.ShareParams;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;
import sharelauncher.ShareLauncher;
import com.alrivik.feature.video.player.PlayerCallBackData;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.feature.share.ShareConfig;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel;
import com.alrivik.feature.video.player.manipulator.minimanipulator.popupwin.MiniVideoMorePanel;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

public class VideoMorePanelState extends BasePlayerUINode<Boolean> {
    private MiniVideoMorePanel morePanel;
    private BaseProDialog dialog;

    public VideoMorePanelState(Context context, MessageHandler messageHandler, ManipulatorContext playerController) {
        super(context, messageHandler, playerController, null);
    }

    @Override
    public boolean handleMessage(int ac, MessageData env1, MessageData env23) {
        // parameter 1 carries the id of the clicked share entry
        if (ac == 21007) {
            // The entry id must be an Integer; any other value, or none, skips sharing.
            Object shareEntryId = env1.get(1);
            if (shareEntryId != null && shareEntryId instanceof Integer) {
                int id = (Integer) shareEntryId;
                ViewId viewId = ViewId.valueOf(id);
                // Ids other than the four share entries fall through without any action.
                switch (viewId) {
                    case FULL_SHARE_WE_CHAT:
                        share(ShareConfig.ShareType.WE_CHAT_FRIENDS.getSharePlatform(), "wechat");
                        break;
                    case FULL_SHARE_QQ:
                        share(ShareConfig.ShareType.QQ_FRIENDS.getSharePlatform(), "qq");
                        break;
                    case FULL_SHARE_COPY_LINK:
                        share(ShareConfig.ShareType.COPY_LINK.getSharePlatform(), "copy");
                        break;
                    case FULL_SHARE_MORE:
                        share(ShareConfig.ShareType.MORE.getSharePlatform(), "system");
                        break;
                }
            }
        }
        // False is returned even after a share is started, so the message is never reported as
        // consumed here.
        return false;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean dispatchMessage(int ac, MessageData env1, MessageData env23) {
        // 74 shows the more panel, 75 dismisses it
        if (ac == 74) {
            if (morePanel == null) {
                morePanel = new MiniVideoMorePanel(context, playerController.getPlayerData());
                morePanel.setShowFrom(AbstractVideoPanel.ShowFrom.Bottom);
                morePanel.setObserver(messageHandler);
                // The dialog is created only alongside the first panel, so both exist after the
                // first 74 message.
                if (dialog == null) {
                    dialog = new BaseProDialog(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.BOTTOM;
                    dialog.addNewRow().addView(morePanel, layoutParams);
                    dialog.addNoButton("取消");
                }
            }
            // The panel is refreshed on every show, so it reflects the player data at that moment
            // rather than at construction.
            morePanel.refresh(playerController.getPlayerData());
            dialog.show();
            return true;
        }
        else if (ac == 75) {
            // Message 75 returns true even when no dialog exists yet.
            if (dialog != null) {
                dialog.dismiss();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onThemeChanged() {
        if (morePanel != null) {
            morePanel.onThemeChanged();
        }
        if (dialog != null) {
            // The background color is fetched by name again, and the cancel button is re-themed.
            dialog.setDialogBgColor(ResourceUtil.getColorByName("default_panel_white"));
            dialog.getNoButton().onThemeChanged();
        }
    }

    /**
     * Shares the playing video's page (its title and page url) straight to the platform; from names
     * the entry that was tapped and goes with the share as its channel.
     */
    private void share(SharePlatform platform, String from) {
        // Title and page url are read at share time from the current player data.
        PlayerCallBackData data = playerController.getPlayerData();
        ShareParams params = new ShareParams.Builder()
                .setSourceType(ShareSourceType.VIDEO)
                .setPlatform(platform)
                .setTitle(data.getTitle())
                .setUrl(data.getPageUrl())
                .setChannel(from)
                .build();
        // The launch result is kept and passed to the report, so a share that did not start is
        // reported as well.
        boolean started = ShareLauncher.share(context, params, platform, ShareHelper.buildWechatContent());
        ShareHelper.reportShareSuccess(params, platform, started);
    }
}
