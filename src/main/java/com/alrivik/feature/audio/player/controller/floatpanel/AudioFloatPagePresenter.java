/*
 * Drives a floating audio player page: it builds the page view, adds it as a layer through the
 * window manager, holds the playlist and the current index, and starts each item through the
 * AudioManager singleton. Playback callbacks from OnAudioPlayListener refresh the title, duration,
 * position and play state on the page, report play, pause and end statistics, and move to the next
 * item on end events. The control panel presenter is made together with the page, while the
 * contents and setting panel presenters are made lazily on their first click. Most playlist
 * operations expect play to have set a list first, and destory sends the final statistics before
 * it detaches the page and tears down the engine and player.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.IOfflineVoiceDownloadListener;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.OnAudioPlayListener;
import com.alrivik.feature.audio.player.controller.floatpanel.contentspanel.AudioContentsPanelContract;
import com.alrivik.feature.audio.player.controller.floatpanel.contentspanel.AudioContentsPresenter;
import com.alrivik.feature.audio.player.controller.floatpanel.controlpanel.AudioControlPanelContract;
import com.alrivik.feature.audio.player.controller.floatpanel.controlpanel.AudioControlPresenter;
import com.alrivik.feature.audio.player.controller.floatpanel.settingpanel.AudioSettingPanelContract;
import com.alrivik.feature.audio.player.controller.floatpanel.settingpanel.AudioSettingPresenter;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import window.stack.WindowStackApi;
import window.stack.WindowStackManager;

import java.util.HashMap;
import java.util.List;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

/**
 * Acts both as the page's presenter, receiving its button and seek events, and as the player
 * listener, so one object connects user input, playback state and statistics.
 */
public class AudioFloatPagePresenter implements
        AudioFloatPageContract.Presenter, OnAudioPlayListener {

    private Context mContext;
    private AudioFloatPageContract.View mAudioFloatPage;

    private WindowStackApi mWindowStackManager;
    private WindowManager2 mWindowManager;

    private AudioControlPanelContract.Presenter mControlPanelPresenter;
    private AudioContentsPanelContract.Presenter mContentsPanelPresenter;
    private AudioSettingPanelContract.Presenter mSettingPanelPresenter;

    /**
     * Playlist set by play and extended by addBeans; null until play receives a non-empty list.
     */
    private List<AudioPlayBean> mAudioPlayBeans;
    /**
     * Position of the current item in mAudioPlayBeans; only playIndex changes it, after a bounds
     * check, so it stays in range once a list is set.
     */
    private int mIndex = 0;
    /**
     * Kept for the article button, which compares it with the current window's URL and opens or
     * switches to it.
     */
    private String mCallbackUrl;
    /**
     * Makes the open statistic go out once per presenter, however many times play is called.
     */
    private boolean mHasStatOpen = false;
    private String mNovelId;
    private String mNovelName;
    private String mStatSource;
    /**
     * Time of the last accepted prev or next click, shared by both buttons for the 500 ms guard.
     */
    private long mClickTime = 0;

    /**
     * Passed on to the control and setting presenters, including ones created after setFromTTS has
     * run.
     */
    private Boolean mFromTTS = false;
    private String mTag = "";


    /**
     * The page is created and attached right away, so the view exists before any other method
     * touches it.
     */
    public AudioFloatPagePresenter(Context context, WindowManager2 windowManager,
                                   WindowStackApi windowStackManager) {
        mContext = context;
        mWindowManager = windowManager;
        mWindowStackManager = windowStackManager;

        createAudioFloatPage();
    }

    /**
     * The page and its control presenter are made only once; attaching has its own guard, so a
     * page already in a layer is not added twice.
     */
    private void createAudioFloatPage() {
        if (mAudioFloatPage == null) {
            mAudioFloatPage = new AudioFloatPage(mContext);
            mAudioFloatPage.setPresenter(this);

            createControlPanelPresenter();
        }
        attachAudioFloatPage();
    }

    /**
     * The control presenter is only made when the page's control panel implements the contract
     * view; otherwise the field stays null, and setFromTTS skips it through its null check.
     */
    private void createControlPanelPresenter() {
        if (mControlPanelPresenter == null) {
            if (mAudioFloatPage.getControlPanel() instanceof AudioControlPanelContract.View) {
                mControlPanelPresenter = new AudioControlPresenter(
                        (AudioControlPanelContract.View) mAudioFloatPage.getControlPanel());
                mControlPanelPresenter.setFromTTS(mFromTTS);
            }
        }
    }

    /**
     * Built on the first click of the speed button, with this presenter passed in as its parent;
     * it picks up the mFromTTS value current at creation.
     */
    private void createSettingPanelPresenter() {
        if (mSettingPanelPresenter == null) {
            if (mAudioFloatPage.getSettingPanel() instanceof AudioSettingPanelContract.View) {
                mSettingPanelPresenter = new AudioSettingPresenter(
                        (AudioSettingPanelContract.View) mAudioFloatPage.getSettingPanel(),this);
                mSettingPanelPresenter.setFromTTS(mFromTTS);
            }
        }
    }

    private void attachAudioFloatPage() {
        // A view with no parent is not in any layer yet, so this guard avoids adding it a second
        // time.
        if (mAudioFloatPage != null && ((View) mAudioFloatPage).getParent() == null) {
            mWindowManager.addLayerView((View) mAudioFloatPage);
        }
    }

    private void detachAudioFloatPage() {
        if (mAudioFloatPage != null) {
            mWindowManager.removeLayerView((View) mAudioFloatPage);
        }
    }


    /**
     * Switching windows can change whether the current window already shows the callback article,
     * so both buttons are re-evaluated.
     */
    public void onWindowSwitchIn(AbsWindow window) {
        updateArticalBtn();
        updateContentsBtn();
    }

    public void onThemeChanged() {
        mAudioFloatPage.onThemeChanged();
    }

    /**
     * Does nothing before a playlist exists; otherwise it hands the voice currently selected in
     * the settings to the player.
     */
    public void updateVoice() {
        if (mAudioPlayBeans == null) {
            return;
        }
        TTSVoice ttsVoice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
        AudioManager.getInstance().updateVoice(ttsVoice);
    }

    /**
     * Null or empty lists are ignored and leave the old state. The callback URL is stored and
     * parsed before playback so the novel id, name and stat source are set before anything starts.
     * A negative index is clamped to 0, while an index at or past the end makes playIndex return
     * false and nothing starts.
     */
    public void play(List<AudioPlayBean> audioPlayBeans, String callbackUrl,int index) {
        if (audioPlayBeans == null || audioPlayBeans.isEmpty()) {
            return;
        }
        mCallbackUrl = callbackUrl;
        parseCallbackUrl(callbackUrl);
        mAudioPlayBeans = audioPlayBeans;
        playIndex(index < 0 ? 0 : index);

        updateArticalBtn();
        updateContentsBtn();

        if (!mHasStatOpen) {
            AudioFloatStatHelper.statOpen(mStatSource, mNovelId, mNovelName);
            mHasStatOpen = true;
        }
    }

    @Override
    public void showFloatPage() {
        // Each show copies the engine's current speed into the page, keeping the speed label in
        // step with the settings.
        if (mAudioFloatPage instanceof View) {
            ((View) mAudioFloatPage).setVisibility(View.VISIBLE);
            mAudioFloatPage.setSpeed(
                    AudioSettingModel.getInstance().getCurrentEngineSpeed());
        }
    }

    @Override
    public void hideFloatPage() {
        if (mAudioFloatPage instanceof View) {
            ((View) mAudioFloatPage).setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the list set by play, so play must have run first; next and prev are recomputed
     * because the list grew.
     */
    public void addBeans(List<AudioPlayBean> audioPlayBeans) {
        mAudioPlayBeans.addAll(audioPlayBeans);
        mAudioFloatPage.setPlayNextEnable(hasNext());
        mAudioFloatPage.setPlayPrevEnable(hasPrev());
    }

    /**
     * Starts disabled and enables the article button only when the current window has a non-empty
     * URL, a callback URL exists, and the two URLs do not parse to the same non-empty first key.
     */
    public void updateArticalBtn() {
        mAudioFloatPage.setLeftBtnEnable(false);
        AbsWindow absWindow = mWindowManager.getCurrentWindow();
        if (absWindow != null) {
            String host = absWindow.getUrl();
            if (TextUtils.isEmpty(host)) {
                return;
            }
            if (!TextUtils.isEmpty(mCallbackUrl)) {
                String[] paramsA = parseUrl(absWindow.getUrl());
                String[] paramsB = parseUrl(mCallbackUrl);
                if (paramsA != null && paramsA.length == 2
                        && paramsB != null && paramsB.length == 2
                        && !TextUtils.isEmpty(paramsA[0]) && !TextUtils.isEmpty(paramsB[0])
                        && paramsA[0].equals(paramsB[0])) {
                    //当前窗口已是同一文章页，不需要文章按钮
                    mAudioFloatPage.setLeftBtnEnable(false);
                } else {
                    mAudioFloatPage.setLeftBtnEnable(true);
                }
            }
        }
    }

    /**
     * The contents list needs at least two items, so a single item or no list disables the center
     * button.
     */
    public void updateContentsBtn() {
        if (mAudioPlayBeans != null && mAudioPlayBeans.size() > 1) {
            mAudioFloatPage.setCenterBtnEnable(true);
        } else {
            mAudioFloatPage.setCenterBtnEnable(false);
        }
    }

    /**
     * The flag is not stored; calling this only refreshes both buttons.
     */
    public void setFromReader(Boolean fromReader) {
        updateArticalBtn();
        updateContentsBtn();
    }

    /**
     * Setting true also forces the stat source to a fixed value, while false leaves the source as
     * it was. The flag is pushed to any panel presenters already created.
     */
    public void setFromTTS(Boolean fromTTS) {
        mFromTTS = fromTTS;
        if (fromTTS) {
            setStatSource("999");
        }
        if (mControlPanelPresenter != null) {
            mControlPanelPresenter.setFromTTS(fromTTS);
        }
        if (mSettingPanelPresenter != null) {
            mSettingPanelPresenter.setFromTTS(fromTTS);
        }
    }

    public void setStatSource(String statSource) {

        mStatSource = statSource;
    }

    public void downloadOfflineTTSRes(TTSVoice ttsVoice, IOfflineVoiceDownloadListener callback) {
        AudioManager.getInstance().downloadOfflineTTSRes(ttsVoice,callback);
    }

    /**
     * Marks the page as not playing unless the player's state belongs to the current item: a state
     * must exist, its URL must match the current item's URL unless that URL is null, and the
     * player must report the same bean. Otherwise title, subtitle and known duration are copied
     * in, and only state 2 shows as playing.
     */
    public void updatePanelInfo() {
        AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
        if (stateInfo == null
                || !(getCurPlayUrl() == null || getCurPlayUrl().equals(stateInfo.getUrl()))
                || !AudioManager.getInstance().isPlayingSameBean(getCurPlayBean())) {
            mAudioFloatPage.setPlaying(false);
            return;
        }
        // The title is only overwritten when non-empty, but an empty subtitle clears the old one
        // so a stale subtitle does not stay on screen.
        if (!TextUtils.isEmpty(stateInfo.getPlayBean().getTitle())) {
            mAudioFloatPage.setTitle(stateInfo.getPlayBean().getTitle());
        }
        if (!TextUtils.isEmpty(stateInfo.getPlayBean().getSubTitle())) {
            mAudioFloatPage.setSubTitle(stateInfo.getPlayBean().getSubTitle());
        } else {
            mAudioFloatPage.setSubTitle("");
        }
        // A duration of -1 is skipped, keeping the last known duration on the page.
        if (stateInfo.getDuration() != -1) {
            mAudioFloatPage.setDuration(stateInfo.getDuration());
        }
        // States not listed leave the play indicator unchanged.
        switch (stateInfo.getState()) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
                mAudioFloatPage.setPlaying(false);
                break;
            case 2:
                mAudioFloatPage.setPlaying(true);
                break;
        }
    }


    @Override
    public void onStateChanged(AudioStateInfo stateInfo, int event) {
        updatePanelInfo();
        if (stateInfo == null
                || !(getCurPlayUrl() == null || getCurPlayUrl().equals(stateInfo.getUrl()))
                || !(getCurPlayId() == null || getCurPlayId().equals(stateInfo.getId()))
                || !AudioManager.getInstance().isPlayingSameBean(getCurPlayBean())
        ) {
            return;
        }
        // The reported id falls back from the state id to its URL and then to the bean's subtitle;
        // e.g. an empty id with URL u reports u.
        String playId = "";
        if (!TextUtils.isEmpty(stateInfo.getId())) {
            playId = stateInfo.getId();
        } else if (!TextUtils.isEmpty(stateInfo.getUrl())) {
            playId = stateInfo.getUrl();
        } else if (stateInfo.getPlayBean() != null) {
            playId = stateInfo.getPlayBean().getSubTitle();
        }
        HashMap<String, String> statData = null;
        if (stateInfo.getPlayBean() != null) {
            statData = stateInfo.getPlayBean().getStatData();
        }

        // Event 2 reports play, 3 reports pause, and 4 or 5 report end and then advance; any other
        // event sends nothing.
        if (event == 2) {
            AudioFloatStatHelper.statPlay(mStatSource, mNovelId, mNovelName, playId,
                    String.valueOf(stateInfo.getDuration()),
                    String.valueOf(stateInfo.getCurPos()), statData);
        }else if (event == 3) {
            AudioFloatStatHelper.statPause(mStatSource, mNovelId, mNovelName, playId,
                    String.valueOf(stateInfo.getDuration()),
                    String.valueOf(stateInfo.getCurPos()), statData);
        } else if (event == 4 || event == 5) {
            AudioFloatStatHelper.statEnd(mStatSource, mNovelId, mNovelName, playId,
                    String.valueOf(stateInfo.getDuration()),
                    String.valueOf(stateInfo.getCurPos()), statData);
            //临时播放项不自动播放下一首
            AudioPlayBean bean = stateInfo.getPlayBean();
            // A missing bean still advances; at the last item playNext asks playIndex for index
            // size, which returns false, so playback simply stops.
            if (bean == null || !bean.isTemp()) {
                playNext();
            }
        }
    }

    @Override
    public void onAudioPlayerDestroy() {

    }

    @Override
    public void onProgressChanged(AudioStateInfo stateInfo, int duration, int seekPos) {
        // A seekPos of -1 carries no position, so the page is left unchanged.
        if (seekPos != -1) {
            mAudioFloatPage.setDuration(duration);
            mAudioFloatPage.setCurPos(seekPos);
        }

    }

    @Override
    public void onSpeedChanged(AudioStateInfo stateInfo, float speed) {
        // Speeds below 0.8 are ignored; accepted ones are shown, saved as the engine speed and
        // reported.
        if (speed >= 0.8f) {
            mAudioFloatPage.setSpeed(speed);
            AudioSettingModel.getInstance().setCurrentEngineSpeed(speed);
            AudioFloatStatHelper.statSpeedSetting(mStatSource, mNovelId, mNovelName, speed);
        }
    }

    @Override
    public void onPanelHide() {

    }

    @Override
    public void onPanelShow() {

    }

    @Override
    public boolean isPanelShowing() {
        // Returns false when no page exists instead of failing.
        return mAudioFloatPage != null && mAudioFloatPage.isPanelShowing();
    }

    @Override
    public boolean handleKeyBack() {
        // Back closes an open panel and consumes the key; with no panel showing it returns false
        // so the caller handles back.
        if (mAudioFloatPage.isPanelShowing()) {
            mAudioFloatPage.hidePanel();
            return true;
        }
        return false;
    }

    @Override
    public void onPlayBeanChange(AudioPlayBean oldBean, AudioPlayBean newBean, int pos) {
    }

    @Override
    public void onError(String id, int code, int extra) {
        // Errors without an id are not reported.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        AudioFloatStatHelper.waStatOnError(id, mStatSource);
    }

    @Override
    public void onMoveSeekBar(int seekPos) {
        // The page position is set before seeking so the bar shows the new position at once.
        if (seekPos != -1) {
            mAudioFloatPage.setCurPos(seekPos);
            AudioManager.getInstance().seekTo(seekPos);
        }
    }

    @Override
    public void onClickCloseBtn() {
        closeAudio();
    }

    /**
     * Only sends the close message; this method does not itself stop playback or detach the page.
     */
    public void closeAudio() {
        EventDispatcher.getInstance()
                .sendMessage(MessageIds.MSG_CLOSE_AUDIO_PLAYER);
    }

    @Override
    public void onClickArticalBtn() {
        handleWebArtical(mCallbackUrl);
    }

    @Override
    public void onClickPrevBtn() {
        // Clicks within 500 ms of the last accepted prev or next click are dropped; e.g. next at
        // 1000 ms then prev at 1300 ms ignores the prev. The statistic is sent even when there is
        // no previous item to play.
        long curClick = System.currentTimeMillis();
        if (curClick - mClickTime < 500) {
            return;
        }
        mClickTime = curClick;
        playPrev();
        AudioFloatStatHelper.statClickPreBtn(mStatSource, mNovelId, mNovelName);
    }

    @Override
    public void onClickNextBtn() {
        long curClick = System.currentTimeMillis();
        if (curClick - mClickTime < 500) {
            return;
        }
        mClickTime = curClick;
        playNext();
        AudioFloatStatHelper.statClickNextBtn(mStatSource, mNovelId, mNovelName);
    }


    @Override
    public void onClickActionBtn() {
        AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
        // Unlike updatePanelInfo, a match on any one of URL, id or bean counts as the current item
        // here. With no match the current index is started anew; otherwise state 2 pauses and any
        // other state starts the state's bean.
        if (stateInfo == null
                || !((getCurPlayUrl() != null && getCurPlayUrl().equals(stateInfo.getUrl()))
                || (getCurPlayId() != null && getCurPlayId().equals(stateInfo.getId()))
                || AudioManager.getInstance().isPlayingSameBean(getCurPlayBean()))) {
            playIndex(mIndex);
            return;
        }
        if (stateInfo.getState() == 2) {
            AudioManager.getInstance().pause();
        } else {
            AudioManager.getInstance().start(stateInfo.getPlayBean());
        }
    }

    @Override
    public void onClickContentsBtn() {
        // The contents presenter is made on first use, and it gets fresh data and the current
        // index every time the panel opens.
        if (mContentsPanelPresenter == null) {
            if (mAudioFloatPage.getContentsPanel()
                    instanceof AudioContentsPanelContract.View) {
                AudioContentsPresenter presenter = new AudioContentsPresenter(
                        (AudioContentsPanelContract.View) mAudioFloatPage.getContentsPanel());
                mContentsPanelPresenter = presenter;
                presenter.setParentPresenter(this);
            }
        }
        mContentsPanelPresenter.setData(mAudioPlayBeans, mIndex);
        mAudioFloatPage.showContentsPanel();
        AudioFloatStatHelper.statClickContentsBtn(mStatSource, mNovelId, mNovelName);
    }

    @Override
    public void onClickSpeedBtn() {
        createSettingPanelPresenter();
        // updateValue refreshes the setting panel before it is shown.
        mSettingPanelPresenter.updateValue();
        mAudioFloatPage.showSettingPanel();
    }

    @Override
    public void onBackToControllPanel() {
        mAudioFloatPage.showControlPanel();
    }

    @Override
    public void onClickFloatBtn() {
        mAudioFloatPage.showControlPanel();
    }

    @Override
    public void onClickFloatCloseBtn() {
        EventDispatcher.getInstance()
                .sendMessage(MessageIds.MSG_CLOSE_AUDIO_PLAYER);
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setSpeed(float speed) {
        AudioManager.getInstance().setSpeed(speed);
    }

    public String getTag() {
        return mTag;
    }

    /**
     * Returns false and changes nothing for a null list or an index outside 0..size-1. When a next
     * item exists it is attached to the current bean as its preload bean before start; e.g. with 3
     * items, index 1 preloads item 2 and index 2 preloads nothing. The notification carries the
     * new index and the player's state after start.
     */
    public boolean playIndex(int index) {
        if (mAudioPlayBeans != null && index < mAudioPlayBeans.size() && index >= 0) {
            mIndex = index;
            if (hasNext()) {
                AudioPlayBean bean = mAudioPlayBeans.get(index);
                bean.setPreloadPlayBean(mAudioPlayBeans.get(index + 1));
                AudioManager.getInstance().start(bean);
            } else {
                AudioManager.getInstance().start(mAudioPlayBeans.get(index));
            }
            mAudioFloatPage.setPlayNextEnable(hasNext());
            mAudioFloatPage.setPlayPrevEnable(hasPrev());
            EventDispatcher2.getInstance()
                    .sendNotification(NotificationIds.NOTIFY_AUDIO_PLAY_INDEX_CHANGED, index, 0, AudioManager.getInstance().getStateInfo());
            return true;
        }
        return false;
    }

    /**
     * Both neighbours rely on playIndex's bounds check, so stepping past either end leaves the
     * index and playback as they are.
     */
    private void playNext() {
        playIndex(mIndex + 1);
    }

    private void playPrev() {
        playIndex(mIndex - 1);
    }

    /**
     * Returns null for a missing list or an out-of-range index, whereas the URL and id getters
     * below return an empty string in those cases.
     */
    private AudioPlayBean getCurPlayBean() {
        if (mAudioPlayBeans != null && mIndex < mAudioPlayBeans.size() && mIndex >= 0) {
            return mAudioPlayBeans.get(mIndex);
        }
        return null;
    }

    private String getCurPlayUrl() {
        if (mAudioPlayBeans != null && mIndex < mAudioPlayBeans.size() && mIndex >= 0 &&
                mAudioPlayBeans.get(mIndex) != null) {
            return mAudioPlayBeans.get(mIndex).getUrl();
        }
        return "";
    }

    private String getCurPlayId() {
        if (mAudioPlayBeans != null && mIndex < mAudioPlayBeans.size() && mIndex >= 0 &&
                mAudioPlayBeans.get(mIndex) != null) {
            return mAudioPlayBeans.get(mIndex).getId();
        }
        return "";
    }


    /**
     * Needs a non-null list; e.g. size 3 gives true for index 0 and 1 and false for 2.
     */
    private boolean hasNext() {
        return mIndex < mAudioPlayBeans.size() - 1;
    }

    private boolean hasPrev() {
        return mIndex >= 1;
    }

    /**
     * Only a three-part result sets the novel id, name and stat source; any other result leaves
     * them unchanged.
     */
    private void parseCallbackUrl(String callbackUrl) {
        String[] paramArray = parseUrl(callbackUrl);
        if (paramArray == null || paramArray.length != 3) {
            return;
        }
        mNovelId = paramArray[0];
        mNovelName = paramArray[1];
        setStatSource(paramArray[2]);

    }

    private String[] parseUrl(String url) {
        return null;
    }


    /**
     * Looks for an open web window whose URL contains the callback URL, switches the stack to it
     * and pops to the root window; only when none matches is a new fullscreen web window
     * requested. The panel is hidden in both cases.
     */
    private void handleWebArtical(String callbackUrl) {
        int count = mWindowManager.getWindowCount();
        for (int i = 0; i < count; i++) {
            AbsWindow window = mWindowManager.getWindowAt(i);
            if ((window instanceof WebWindow)
                    && (window.getUrl()
                    .contains(callbackUrl))) {
                ((WindowStackManager) mWindowStackManager).switchToWindow(i);
                mWindowManager.popToRootWindow(true);
                mAudioFloatPage.hidePanel();
                return;
            }
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = callbackUrl;
        params.isFullscreen = true;
        EventDispatcher.getInstance()
                .sendMessageWithArgs(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
        mAudioFloatPage.hidePanel();
    }

    /**
     * Reports end for whatever the player holds and then close, before the engine and player are
     * torn down, because both read the player's state. Close reuses the end's stat data, or null
     * when there is no state or bean.
     */
    public void destory() {
        AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
        HashMap<String, String> params = null;
        if (stateInfo != null) {
            // Unlike onStateChanged, the id falls back only to the URL, not to the subtitle.
            String playId = !TextUtils.isEmpty(stateInfo.getId())
                    ? stateInfo.getId() : stateInfo.getUrl();
            if (stateInfo.getPlayBean() != null) {
                params = stateInfo.getPlayBean().getStatData();
            }
            AudioFloatStatHelper.statEnd(mStatSource, mNovelId, mNovelName, playId,
                    String.valueOf(stateInfo.getDuration())
                    , String.valueOf(stateInfo.getCurPos()), params);
        }
        AudioFloatStatHelper.statClose(mStatSource, mNovelId, mNovelName, params);
        AudioSettingModel.getInstance().destroyCurrentEngine();
        detachAudioFloatPage();
        AudioManager.getInstance().destroy();
    }

}
