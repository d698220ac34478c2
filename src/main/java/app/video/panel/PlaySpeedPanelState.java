/*
 * Player UI node with no view of its own that shows the play speed selector in a bottom dialog.
 * Message 72 builds the panel and dialog on first use, then refreshes and shows them each time.
 * Message 73 and a false state for the full-screen play speed panel id both end in hidePanel. The
 * dismiss listener reports the chosen speed, so it runs for every way the dialog closes. Theme
 * changes recolor whichever parts already exist.
 */
package app.video.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel;
import com.alrivik.feature.video.player.manipulator.minimanipulator.popupwin.VideoPlaySpeedPanel;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

import java.util.List;

public class PlaySpeedPanelState extends BasePlayerUINode<Boolean> {
    private VideoPlaySpeedPanel speedPanel;
    private BaseProDialog speedDialog;

    public PlaySpeedPanelState(Context context, MessageHandler messageHandler, ManipulatorContext playerController) {
        super(context, messageHandler, playerController, null);
    }

    @Override
    public View getView() {
        // The node supplies no view because the panel lives inside the dialog.
        return null;
    }

    @Override
    public boolean dispatchMessage(int ac, MessageData env1, MessageData env23) {
        // 72 shows the play speed panel, 73 hides it
        if (ac == 72) {
            if (speedPanel == null) {
                speedPanel = new VideoPlaySpeedPanel(context, true);
                speedPanel.setObserver(messageHandler);
                speedPanel.setShowFrom(AbstractVideoPanel.ShowFrom.Bottom);
                // The dialog is only built inside the panel's null check, so both are created
                // together on the first show message.
                if (speedDialog == null) {
                    speedDialog = new BaseProDialog(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.BOTTOM;
                    speedDialog.addNewRow().addView(speedPanel, layoutParams);
                    speedDialog.addNoButton("取消");
                    // This fires on any dismissal, whether from the cancel button, message 73 or
                    // the state listener, and each one sends a speed-change report.
                    speedDialog.setOnDismissListener(dialog -> {
                        if (speedPanel != null) {
                            VideoStatReporter.reportSpeedChange(playerController.getPlayerData(), speedPanel.getSpeedStatData());
                        }
                    });
                }
            }
            // Setup runs on every show, so the speed config, payment flag and membership status
            // are read fresh each time rather than cached from the first build.
            speedPanel.setup(playerController.getPlayerData().getPlaySpeedConfig(), PlaySpeedHelper.isPaymentEnabled(), MemberModel.getInstance().isSvipOrZVip());
            speedDialog.show();

            // A pay-notice report is sent on every show, not only the first.
            VideoStatReporter.reportSpeedPayNotice(playerController.getPlayerData(), true);
            return true;
        }
        else if (ac == 73) {
            hidePanel();
            return true;
        }
        // Returning false for other message ids leaves them unhandled by this node.
        return false;
    }


    @Override
    protected void collectStates(List<Class<?>> stateList) {
        stateList.add(MediaPlayerStateData.ExtendStatus.class);
    }

    @Override
    public void onThemeChanged() {
        if (speedPanel != null) {
            speedPanel.onThemeChanged();
        }
        if (speedDialog != null) {
            // The background color is looked up by name again, so it follows the current theme.
            speedDialog.setDialogBgColor(ResourceUtil.getColorByName("default_panel_white"));
            speedDialog.getNoButton().onThemeChanged();
        }
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {
        data.allowStates(ViewId.FULL_PLAY_SPEED_PANEL.getId());
        // The two excludeStates and addState pairs use the PlaySpeed bit and its bitwise
        // complement, each paired with a different value. The listener acts only on false.
        data.excludeStates(~MediaPlayerStateData.ExtendStatus.PlaySpeed.value());
        data.addState(false);
        data.excludeStates(MediaPlayerStateData.ExtendStatus.PlaySpeed.value());
        data.addState(true);
        data.setListener(new PlaySpeedPanelListener(this));
    }

    /**
     * This does nothing until a first show has created the dialog.
     */
    public void hidePanel() {
        if (speedDialog != null) {
            speedDialog.dismiss();
        }
    }

}
