/*
 * Drives the casting control overlay of the video player. The constructor hides the view and
 * registers this presenter as click listener on four of its controls. Once the state machinery
 * supplies Boolean state data for the ProjStatus state, the listener either shows the overlay and
 * fills its status text, tips, change-device button and enhanced-mode switch from the player's
 * callback data and the current ProjStatus, or hides it. Clicks are matched by identity against
 * the same child views and forwarded to the message handler, the cast manager or settings. The
 * enhanced-mode setting key is shared: it is read on each show and written by the switch click.
 */
package ze1;

import android.content.Context;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.manipulator.projmainpulator.ProjManipulatorView;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.proj.ProjLog;
import com.alrivik.feature.video.stat.PlayStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import util.pool2.MessageHandler;

import settings.SettingsManager;

import player.base.ManipulatorContext;

import app.projection.ProjUtil;
import app.projection.VideoProjManager;

public class ProjManipulatorPresenter extends BasePlayerUINode<Boolean> implements View.OnClickListener {

    private static final String TAG = "ProjManipulatorPresenter";

    private ProjManipulatorView view;

    /**
     * The view must already hold the exit, change, feedback and switch-container children; onClick
     * later compares against these same instances, so the getters must keep returning the views
     * registered here.
     */
    public ProjManipulatorPresenter(Context context, MessageHandler messageHandler, ManipulatorContext playerController, IManipulatorUINode manipulator, ProjManipulatorView view) {
        super(context, messageHandler, playerController, manipulator);
        this.view = view;
        // Starts hidden until the state listener reports true for the manipulator view id.
        this.view.setVisibility(View.GONE);
        this.view.getExitBtn().setOnClickListener(this);
        this.view.getChangeBtn().setOnClickListener(this);
        this.view.getFeedbackText().setOnClickListener(this);
        this.view.getEnhancedSwitchContainer().setOnClickListener(this);
    }

    @Override
    public void onCreate() {
        this.view.updateLayout();
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    protected void collectStates(List<Class<?>> states) {
        // Subscribes only to ProjStatus, so the listener is driven by casting status changes.
        states.add(MediaPlayerStateData.ProjStatus.class);
    }

    @Override
    protected void onStateDataReady(final MediaPlayerStateData<Boolean> boolStateData) {
        // Ties this state data to the manipulator view id, which the listener checks before
        // touching the view.
        boolStateData.allowStates(ViewId.PROJECT_MANIPULATOR_VIEW.getId());
        boolStateData.excludeStates(new int[]{MediaPlayerStateData.ProjStatus.Idle.value()});
        boolStateData.addState(false);
        boolStateData.excludeStateMask(~MediaPlayerStateData.ProjStatus.Idle.value());
        boolStateData.addState(true);
        boolStateData.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int id, Object data) {
                Boolean visible = (Boolean) data;
                if (id == ViewId.PROJECT_MANIPULATOR_VIEW.getId()) {
                    if (visible) {
                        ProjManipulatorPresenter.this.view.setVisibility(View.VISIBLE);
                        PlayerCallBackData callBackData = playerController.getCallbackData();
                        // Enhanced mode counts as on only when the device supports it and the user
                        // setting is true; an unset setting reads as false.
                        boolean enhanceModeOn = ProjUtil.isEnhanceSupported() &&
                                SettingsManager.getInstance().getBoolean("video_projection_enhanced_mode_enable", false);


                        // Here "fail" means the callback data has no video source.
                        boolean fail = !callBackData.hasVideoSource();
                        // The switch is offered only when enhancement is supported and there is no
                        // source. On the next line, && binds tighter than ||, so the screen is
                        // kept on for non-live sd card URLs, or for any non-live source while
                        // enhanced mode is on. For example, a live sd card stream gives false, and
                        // an on-demand network video with enhanced mode on gives true.
                        boolean showEnhanceSwitch = ProjUtil.isEnhanceSupported() && fail;
                        //noinspection UnnecessaryLocalVariable
                        boolean keepScreenOn = callBackData.isSdcardUrl() && !callBackData.isLiveSource() || enhanceModeOn && !callBackData.isLiveSource();

                        // Reads the current ProjStatus from the player state instead of from the
                        // listener argument; the cast assumes getState returns a MediaPlayerState.
                        MediaPlayerStateData.ProjStatus projectState = (MediaPlayerStateData.ProjStatus) ((MediaPlayerState) playerController.getState()).findState(MediaPlayerStateData.ProjStatus.class);
                        // Defaults cover Idle, which leaves the connecting text and the device
                        // name, or an empty tip when no cast device is set.
                        String stateStr = ResourceUtil.getString(R.string.video_proj_connecting);
                        String tips = callBackData.getCastDevice() != null ? callBackData.getCastDevice().getName() : "";
                        switch (projectState) {
                            case Idle:
                                break;
                            case Connecting:
                                stateStr = ResourceUtil.getString(R.string.video_proj_connecting);
                                break;
                            case Projecting:
                                stateStr = ResourceUtil.getString(R.string.video_proj_projecting);
                                break;
                            // Error and Disconnect both replace the device name with the generic
                            // failure tip.
                            case Error:
                                stateStr = ResourceUtil.getString(R.string.video_proj_fail);
                                tips = ResourceUtil.getString(R.string.video_proj_fail_tips4);
                                break;
                            case Disconnect:
                                stateStr = ResourceUtil.getString(R.string.video_proj_disconnect);
                                tips = ResourceUtil.getString(R.string.video_proj_fail_tips4);
                                // Disconnect with no video source refines the tip: tips2 if
                                // enhanced mode is on, else tips1 if the switch is being offered,
                                // else the generic tip stays.
                                if (fail) {
                                    if (enhanceModeOn) {
                                        tips = ResourceUtil.getString(R.string.video_proj_fail_tips2);
                                    } else if (showEnhanceSwitch) {
                                        tips = ResourceUtil.getString(R.string.video_proj_fail_tips1);
                                    }
                                }
                                break;
                        }
                        ProjManipulatorPresenter.this.view.setKeepScreenOn(keepScreenOn);
                        ProjManipulatorPresenter.this.view.getStateText().setText(stateStr);
                        ProjManipulatorPresenter.this.view.getStateTips().setText(tips);

                        // Changing device is blocked only while connecting; a disabled button gets
                        // dark grey text instead of opaque white.
                        boolean changeDeviceEnable = projectState != MediaPlayerStateData.ProjStatus.Connecting;
                        ProjManipulatorPresenter.this.view.getChangeBtn().setEnabled(changeDeviceEnable);
                        ProjManipulatorPresenter.this.view.getChangeBtn().setTextColor(changeDeviceEnable ? 0xFFFFFFFF : 0xFF3C3C3C);

                        boolean switchEnable = projectState != MediaPlayerStateData.ProjStatus.Connecting;


                        ProjManipulatorPresenter.this.view.getEnhancedSwitchCheckBox().setSelectedStatus(enhanceModeOn);
                        // The bottom tip is visible exactly when the screen is kept on, with the
                        // local-file wording for sd card URLs.
                        ProjManipulatorPresenter.this.view.getEnhancedTipsText().setVisibility(keepScreenOn ? View.VISIBLE : View.GONE);
                        ProjManipulatorPresenter.this.view.getEnhancedTipsText().setText(callBackData.isSdcardUrl() ?
                                ResourceUtil.getString(R.string.video_projection_enhanced_local_bottom_tips) :
                                ResourceUtil.getString(R.string.video_projection_enhanced_bottom_tips));

                        // The container shows only when the switch is offered, and is dimmed to
                        // 30% alpha and disabled while connecting.
                        ProjManipulatorPresenter.this.view.getEnhancedSwitchContainer().setVisibility(showEnhanceSwitch ? View.VISIBLE : View.GONE);
                        ProjManipulatorPresenter.this.view.getEnhancedSwitchContainer().setEnabled(switchEnable);
                        ProjManipulatorPresenter.this.view.getEnhancedSwitchContainer().setAlpha(switchEnable ? 1.0f : 0.3f);
                    } else {
                        // Clearing keep-screen-on on hide lets the screen sleep again after
                        // casting ends.
                        ProjManipulatorPresenter.this.view.setVisibility(View.GONE);
                        ProjManipulatorPresenter.this.view.setKeepScreenOn(false);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == view.getExitBtn()) {
            ProjLog.i(TAG, "click exit");
            // Stops the cast before posting message 23011, so the handler runs after the stop
            // request has been issued.
            VideoProjManager.getInstance().stopCast();
            messageHandler.handleMessage(23011, null, null);
        } else if (v == view.getChangeBtn()) {
            ProjLog.i(TAG, "click change device");
            messageHandler.handleMessage(23005, null, null);
            PlayerCallBackData data = playerController.getCallbackData();
            // The stat report resolves the player from the callback data's player id.
            PlayStatReporter.statChangeDevice(data, PlayerConfigUtil.getPlayer(playerController.getCallbackData().getPlayerId()));
        } else if (v == view.getFeedbackText()) {
            ProjLog.i(TAG, "click feedback");
            messageHandler.handleMessage(23008, null, null);
        } else if (v == view.getEnhancedSwitchContainer()) {
            ProjLog.i(TAG, "click enhance container");
            // Toggle first and then read back the new status, so the persisted value matches what
            // the checkbox shows.
            view.getEnhancedSwitchCheckBox().toggle();
            boolean state = view.getEnhancedSwitchCheckBox().getSelectStatus();
            // Writes the same key that is read when the overlay is next shown.
            SettingsManager.getInstance().putBoolean("video_projection_enhanced_mode_enable", state);
            messageHandler.handleMessage(23010, null, null);
            // Until the next state update recomputes it, tip visibility follows the switch value
            // alone, without the live or sd card checks.
            view.getEnhancedTipsText().setVisibility(state ? View.VISIBLE : View.GONE);
            PlayStatReporter.statEnhanceModeSwitch(playerController.getCallbackData(), state, "mani");
        }
    }
}
