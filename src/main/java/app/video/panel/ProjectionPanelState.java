/*
 * Player UI node with no view of its own that shows the projection panel in a transparent bottom
 * dialog. Message 70 lazily creates the panel and the dialog, then shows the dialog. The dialog's
 * show listener loads current player data into the panel, and its dismiss listener hides the
 * panel. Message 71 and a false state for the mini projection panel id both dismiss the dialog
 * through hidePanel.
 */
package app.video.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoProjectionPanel;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

import java.util.List;

public class ProjectionPanelState extends BasePlayerUINode<Boolean> {
    private VideoProjectionPanel projectionPanel;
    private BaseProDialog dialog;

    public ProjectionPanelState(Context context, MessageHandler messageHandler, ManipulatorContext playerController) {
        super(context, messageHandler, playerController, null);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean dispatchMessage(int ac, MessageData env1, MessageData env23) {
        // 70 shows the projection panel, 71 hides it
        if (ac == 70) {
            // Panel and dialog have separate null checks here, unlike the play speed node where
            // the dialog is built only together with the panel.
            if (projectionPanel == null) {
                projectionPanel = new VideoProjectionPanel(context, true);
                projectionPanel.setShowFrom(AbstractVideoPanel.ShowFrom.Bottom);
                projectionPanel.setObserver(messageHandler);
            }
            if (dialog == null) {
                dialog = new BaseProDialog(context);
                dialog.setDialogBgColor(ResourceUtil.getColor(R.color.transparent));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                dialog.addNewRow().addView(projectionPanel, layoutParams);
                // The panel reads player data each time the dialog appears, not once at build
                // time.
                dialog.setOnShowListener(dialog -> projectionPanel.show(playerController.getPlayerData()));
                // Any dismissal, including one from hidePanel, also hides the panel content.
                dialog.setOnDismissListener(dialog -> projectionPanel.hidePanel());
            }
            dialog.show();
            return true;
        }
        else if (ac == 71) {
            hidePanel();
            return true;
        }
        // Other message ids return false and stay unhandled.
        return false;
    }


    @Override
    protected void collectStates(List<Class<?>> stateList) {
        stateList.add(MediaPlayerStateData.ProjStatus.class);
    }

    @Override
    public void onThemeChanged() {
        // Only the panel is re-themed; the dialog keeps its transparent background.
        if (projectionPanel != null) {
            projectionPanel.onThemeChanged();
        }
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {
        data.allowStates(ViewId.MINI_PROJECTION_PANEL.getId());
        // One entry is registered, with value false, after excluding the complement of the Idle
        // bit.
        data.excludeStates(~MediaPlayerStateData.ProjStatus.Idle.value());
        data.addState(false);
        data.setListener(new ProjectionPanelListener(this));
    }

    /**
     * This does nothing before the first show message has built the dialog.
     */
    public void hidePanel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
