/*
 * Presenter for the cloud-drive floating page. It creates the page view, attaches it hidden to the
 * window manager and listens for window-wide float UI hide and show events. Player state arrives
 * asynchronously from AudioFlutterHandler through getState callbacks, which set the view's play,
 * pause or loading look and its position; taps become play or pause commands. A displaying flag
 * records whether the page was asked to show, so a global un-hide restores it only in that case.
 * destroyFloatPage unregisters the listener and removes the view.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.audio.player.controller.floatpage.imp.CloudDriveAudioFloatPageViewImp;
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import message.EventDispatcher;
import message.MessageIds;

public class CloudDriveAudioFloatPagePresenter implements AudioFloatPageContract.IPresenter,
        WindowEnvironment.FloatUIStateListener {
    private Context mContext;

    private AudioFloatPageContract.IView mAudioFloatPage;

    private WindowManager2 mWindowManager;

    private boolean mFloatBallDisplaying = false;

    public CloudDriveAudioFloatPagePresenter(Context context, WindowManager2 windowManager2) {
        mContext = context;
        mWindowManager = windowManager2;
        mAudioFloatPage = new CloudDriveAudioFloatPageViewImp(context);
        mAudioFloatPage.setPresenter(this);
        mAudioFloatPage.asView().setVisibility(View.GONE);
        attachAudioFloatPage();
        WindowEnvironment.getInstance().register(this);
    }

    private void attachAudioFloatPage() {
        // Adds the view only when it has no parent, so a repeated call would not add it twice.
        if (mAudioFloatPage != null && ((View) mAudioFloatPage).getParent() == null) {
            mWindowManager.addView((View) mAudioFloatPage);
        }
    }

    private void detachAudioFloatPage() {
        if (mAudioFloatPage != null) {
            mAudioFloatPage.hide();
            mWindowManager.removeView((View) mAudioFloatPage);
        }
    }

    @Override
    public void closeFloatPage() {
        AudioFlutterHandler.getInstance().onFloatBallClose();
        // Closing goes through others: the Flutter handler is told first, then a close message is
        // posted with arg1 1, arg2 0 and TRUE. The page is not hidden here.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_AUDIO_FLOAT_PAGE, 1, 0, Boolean.TRUE);
    }

    public void destroyFloatPage() {
        // Unregisters first, so a float UI change cannot show the page again while it is being
        // removed.
        WindowEnvironment.getInstance().unregister(this);
        if (mAudioFloatPage != null) {
            mAudioFloatPage.hide();
            detachAudioFloatPage();
        }
    }

    @Override
    public void hideFloatPage() {
        mFloatBallDisplaying = false;
        mAudioFloatPage.hide();
    }

    @Override
    public void onClickPlayStateView() {
        // The state arrives in a callback; a null state causes no action.
        AudioFlutterHandler.getInstance().getState(state -> {
            if (state != null) {
                // 2 = playing
                if (state.getPlayState() == 2) {
                    AudioFlutterHandler.getInstance().pause("floatBall");
                } else {
                    AudioFlutterHandler.getInstance().play("floatBall");
                }
            }
        });
    }

    @Override
    public void onFloatUIStateChanged(boolean hide) {
        // A global hide always hides. A global show restores the page only if showFloatPage ran
        // more recently than hideFloatPage.
        if (hide) {
            mAudioFloatPage.hide();
        } else if (mFloatBallDisplaying) {
            mAudioFloatPage.show();
        }
    }

    public void onThemeChanged() {
        mAudioFloatPage.onThemeChanged();
    }

    @Override
    public void showFloatPage(double progress,boolean isPlaying) {
        mFloatBallDisplaying = true;
        // progress and isPlaying are not used; the view's state is set by updateFloatPage instead.
        mAudioFloatPage.show();
    }

    @Override
    public void showMediaPlayer() {
        AudioFlutterHandler.getInstance().onFloatBallShowPlayer();
        AudioFlutterHandler.Notifier.onShowMediaPlayer();
    }

    @Override
    public void updateFloatPage() {
        AudioFlutterHandler.getInstance().getState(state -> {
            if (state != null) {
                // Duration is pushed only when positive, so a zero keeps the previous value;
                // position is always pushed.
                if (state.getDuration() > 0) {
                    mAudioFloatPage.setDuration(state.getDuration());
                }
                mAudioFloatPage.setCurPos(state.getPosition());
                // Play state 2 shows playing; 0, 3, 4 and 5 show paused; 1 and 6 show loading; any
                // other value leaves the view unchanged.
                switch (state.getPlayState()) {
                    case 2:
                        mAudioFloatPage.onPlay();
                        break;
                    case 0:
                    case 3:
                    case 4:
                    case 5:
                        mAudioFloatPage.onPause();
                        break;
                    case 1:
                    case 6:
                        mAudioFloatPage.onLoading();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
