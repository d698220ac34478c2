/*
 * Opens and closes detail windows in response to messages and keeps the ones it pushed in a list.
 * An open message initializes the video layer, announces the show, drops repeats within one
 * second, pauses other players, puts the config's template at the head of the list response if it
 * is missing, then pushes a new window and preloads a loading animation. A close message pops the
 * window if it is on top and removes it otherwise. As a window switch listener it sets the soft
 * input mode for certain windows and pauses players when leaving any other window.
 */
package com.talvovex.home.detail;

import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.ASHomeWindow;
import com.talvovex.player.PlayerManager;
import com.talvovex.xchannel.XChannelListResponse;
import com.alrivik.feature.mellazo2.dialog.window.MellaZoPanelWindow;
import com.alrivik.feature.searchpage.aistudio.video.RenvaVanMaterialModel;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.util.AppBootstrap;
import com.ucweb.common.util.SystemUtil;

import cms.PelreTo;
import java.util.ArrayList;
import message.EventDispatcher;
import message.MessageIds;

public class ASDetailController extends BaseController implements WindowSwitchListener {

    /**
     * Static, so the one-second debounce is shared by every instance; holds the time in
     * milliseconds of the last accepted open.
     */
    private static long sLastOpenTime;

    /**
     * Windows added here on open and removed on a close message for that window.
     */
    private final ArrayList<ASDetailWindow> mWindowList = new ArrayList<>();

    /**
     * Reads the animation URL from PelreTo with an empty default; an empty result skips the
     * preload. The file name is the URL's hash code as text, so one URL always gives the same file
     * name.
     */
    private void preloadGenerateLoadingAnim() {
        String url = PelreTo.getString("cms_ai_video_template_loading", "");
        if (TextUtils.isEmpty(url)) return;

        final String fileName = String.valueOf(url.hashCode());
        RenvaVanMaterialModel.DownloadTask2 downloadTask = new RenvaVanMaterialModel.DownloadTask2(fileName, url, 4, null);
        RenvaVanMaterialModel.getInstance().startDownload(downloadTask);
    }

    /**
     * Does nothing when there is no activity or no window.
     */
    private void setSoftInputMode(int softInputMode) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        getWindowManager().registerWindowSwitchListener(this);
        if (msgId == MessageIds.MSG_OPEN_AS_DETAIL_WINDOW) {
            ApolloInitializer.init(AppBootstrap.getApplication());
            // Sent before the debounce check, so an open that is then ignored still sends the show
            // notice.
            EventDispatcher.getInstance().sendNotification(MessageIds.NOTIFY_AS_DETAIL_WINDOW_SHOW);

            // ignore repeated opens within one second
            long now = System.currentTimeMillis();
            // Example: an open at 10000 ms is accepted; one at 10600 ms gives a difference of 600
            // and returns without updating the stamp; one at 11000 ms gives 1000 and is accepted.
            // Math.abs also rejects a stamp up to one second ahead of now.
            if (Math.abs(now - sLastOpenTime) < 1000) return;
            sLastOpenTime = now;

            PlayerManager.getInstance().pauseOthers(null);

            // Without a config in the message a default one is used, whose dataType is TEMPLATE
            // and templateData null, so no card is inserted below.
            ASDetailConfig config = msg.obj instanceof ASDetailConfig ?
                    (ASDetailConfig) msg.obj : new ASDetailConfig();

            XChannelListResponse listResponse = config.dataProvider.getListResponse();
            // 列表中没有当前模板时，插到第一个
            if (config.templateData != null && listResponse.get(config.templateData.getId()) == null) {
                listResponse.getItems().add(0, ASDetailFactory.createCardData(config.templateData));
                listResponse.refreshData();
            }

            ASDetailWindow window = new ASDetailWindow(getContext(), getWindowManager(), config);
            getWindowManager().pushWindow(window, true);
            mWindowList.add(window);

            // The new window is passed so the keyboard is hidden against it rather than the
            // previous window.
            SystemUtil.hideSoftInput(getContext(), window);

            preloadGenerateLoadingAnim();

        } else if ((msgId == MessageIds.MSG_CLOSE_AS_DETAIL_WINDOW || msgId == MessageIds.MSG_CLOSE_WINDOW) && msg.obj instanceof ASDetailWindow) {
            // Reached for either close id, but only when obj is a detail window; any other obj
            // leaves every window in place.
            EventDispatcher.getInstance().sendNotification(MessageIds.NOTIFY_AS_DETAIL_WINDOW_HIDE);
            ASDetailWindow window = (ASDetailWindow) msg.obj;
            // A window on top is popped, with arg1 == 1 passed as the pop flag; a window lower in
            // the stack is removed directly so the current window stays shown.
            if (getWindowManager().getCurrentWindow() == window) {
                getWindowManager().popWindow(msg.arg1 == 1);
            } else {
                getWindowManager().removeWindow(window, true);
            }
            mWindowList.remove(window);
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {
        for (int i = 0; i < mWindowList.size(); i++) {
            ASDetailWindow window = mWindowList.get(i);
        }
    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow from, AbsWindow target, boolean animate) {
        // Switching to or from the panel window or a detail window sets the resize mode; both
        // checks set the same mode.
        if (from instanceof MellaZoPanelWindow ||
                target instanceof MellaZoPanelWindow) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (from instanceof ASDetailWindow ||
                target instanceof ASDetailWindow) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Leaving the search page sends the hide notice too.
        if (from instanceof SearchPageWindow) {
            EventDispatcher.getInstance().sendNotification(MessageIds.NOTIFY_AS_DETAIL_WINDOW_HIDE);
        }

        // Leaving home, a detail window or a panel window keeps playback as it is; leaving any
        // other window pauses other players.
        if (from instanceof ASHomeWindow || from instanceof ASDetailWindow || ASHomeUtil.isPanelWindow(from)) {
            return;
        }

        PlayerManager.getInstance().pauseOthers(null);
    }

}
