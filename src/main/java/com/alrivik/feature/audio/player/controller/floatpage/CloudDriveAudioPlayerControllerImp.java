/*
 * Adapts the cloud-drive floating page to the player controller interface. It builds a presenter
 * from the window environment and forwards show, update and hide requests to it. On destroy it
 * tells the Flutter handler and then tears the presenter down. Player state is read by the
 * presenter from the Flutter handler, not driven from here.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import android.os.Message;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.player.controller.IAudioPlayerController;
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;
import com.alrivik.feature.audio.tts.AudioPlayerParams;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;

import java.util.List;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

public class CloudDriveAudioPlayerControllerImp implements IAudioPlayerController{

    private final CloudDriveAudioFloatPagePresenter mFloatPagePresenter;

    public CloudDriveAudioPlayerControllerImp(Environment2 environment2) {
        // The environment must be a WindowEnvironment; any other type throws ClassCastException.
        WindowEnvironment windowEnvironment = (WindowEnvironment) environment2;
        mFloatPagePresenter = new CloudDriveAudioFloatPagePresenter(windowEnvironment.getContext(),windowEnvironment.getWindowManager());
    }

    @Override
    public void playAudio(List<AudioPlayBean> audioPlayBeanList, AudioPlayerParams params) {

    }

    @Override
    public void destroyPlayerController() {
        // The Flutter side is told before the presenter unregisters and removes the view.
        AudioFlutterHandler.getInstance().onFloatPageDestroy();
        AudioFlutterHandler.Notifier.onFloatPageDestroy();
        mFloatPagePresenter.destroyFloatPage();
    }

    @Override
    public int type() {
        // Matches type 1 in the factory.
        return 1;
    }

    @Override
    public void addAudioPlayBeans(List<AudioPlayBean> audioPlayBeanList) {

    }

    @Override
    public void showPlayerController(Message message) {
        final Object obj = message.obj;
        // The message must carry exactly three objects, or it is ignored. They are a Boolean, a
        // Double and a Boolean; other types throw ClassCastException, and a null element throws
        // NullPointerException when unboxed.
        if (obj instanceof Object[]) {
            Object[] args = (Object[]) obj;
            if (3 == args.length) {
                final boolean isCMSAudio = (Boolean) args[0];
                final double progress = (Double) args[1];
                final boolean isPlaying = (Boolean) args[2];
                // Show marks the page as displaying and then refreshes it from the player state;
                // update only refreshes.
                if (MessageIds.MSG_SHOW_AUDIO_FLOAT_PAGE == message.what) {
                    mFloatPagePresenter.showFloatPage(progress,isPlaying);
                    mFloatPagePresenter.updateFloatPage();
                } else if (MessageIds.MSG_UPDATE_AUDIO_FLOAT_PAGE == message.what) {
                    mFloatPagePresenter.updateFloatPage();
                }
            }
        }
    }

    @Override
    public void hidePlayerController() {
        mFloatPagePresenter.hideFloatPage();
    }

    @Override
    public boolean isPlayerControllerShowing() {
        return false;
    }

    @Override
    public void onMessage(int mId, Message msg) {

    }

    @Override
    public void onNotification(int mId, Message msg) {
        // A theme change restyles the view; a close request posts the same close message that
        // closeFloatPage sends.
        if (NotificationIds.THEME_CHANGED == mId) {
            if (mFloatPagePresenter != null) {
                mFloatPagePresenter.onThemeChanged();
            }
        } else if (mId == NotificationIds.FLOAT_PAGE_CLOSE_REQUEST) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_AUDIO_FLOAT_PAGE, 1, 0, Boolean.TRUE);
        }
    }

    @Override
    public Object getTag() {
        return null;
    }

}
