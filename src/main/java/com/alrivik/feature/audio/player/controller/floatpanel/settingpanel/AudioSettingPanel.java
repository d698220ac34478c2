/*
 * Builds the audio settings panel, which holds a speed seek bar and a four-column grid of TTS
 * voices. Voice taps arrive at onVoiceSelected. It skips the voice that is already active and
 * allows at most one change per 500 ms. It then either applies the voice through the presenter or,
 * when a download is needed, opens a confirm dialog that downloads the voice first and applies it
 * afterwards. Selection marks live on the TTSVoice objects held by the adapter. updateVoice marks
 * a pending choice, and resetVoiceSelected restores the marks from AudioSettingModel's current
 * voice. setPresenter must run before any voice tap.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.settingpanel;

import presenter.BasePresenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.engine.IOfflineVoiceDownloadListener;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.player.controller.floatpanel.AbsAudioPanel;
import com.alrivik.feature.audio.player.controller.floatpanel.settingpanel.voice.AudioVoiceAdapter;
import com.alrivik.feature.audio.player.controller.floatpanel.settingpanel.voice.OfflineTTSDownloadDialog;
import com.alrivik.feature.audio.player.controller.floatpanel.view.AudioSpeedSeekBar;
import com.alrivik.feature.audio.player.controller.floatpanel.view.SpeedValue;
import com.alrivik.feature.novel.widget.MaxHeightRecyclerView;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.List;

import app.context2.AppContextHolder;

import app.sysinfo.DimenUtil;

public class AudioSettingPanel extends AbsAudioPanel implements AudioSettingPanelContract.View ,
        View.OnClickListener ,
        AudioVoiceAdapter.OnVoiceSelectedListener {
    private MaxHeightRecyclerView mRecyclerView;
    private DialogButton mCancelBtn;
    private TextView mTitle;
    private AudioVoiceAdapter mVoiceAdapter;
    private AudioSettingPanelContract.Presenter mPresenter;
    private int mIndex = -1;
    /**
     * Time of the last accepted voice change; onVoiceSelected uses it to drop taps that come less
     * than 500 ms apart.
     */
    private long mLastSetVoiceTime = 0;

    private AudioSpeedSeekBar mSpeedSeekBar;
    private TextView mSpeedTitle;

    public AudioSettingPanel(@NonNull Context context) {
        super(context);
        initViews();
        onThemeChanged();
    }

    private void initViews() {
        setOnClickListener(this);
        LayoutInflater.from(getContext()).inflate(R.layout.audio_setting_panel,this,true);
        mTitle = findViewById(R.id.audio_setting_panel_title);
        mSpeedTitle = findViewById(R.id.audio_setting_panel_title_speed);
        mSpeedSeekBar = findViewById(R.id.audio_setting_panel_seekbar);
        mCancelBtn = findViewById(R.id.audio_setting_panel_canel);
        mRecyclerView = findViewById(R.id.audio_voice_recyclerview);


        mVoiceAdapter = new AudioVoiceAdapter();
        // Lays the voices out four per row.
        GridLayoutManager manager = new GridLayoutManager( getContext(),4);
        mRecyclerView.setLayoutManager( manager);
        mRecyclerView.setAdapter( mVoiceAdapter);
        mCancelBtn.setOnClickListener(this);
        mTitle.setText(ResourceUtil.getString(R.string.setting));
        mSpeedTitle.setText(ResourceUtil.getString(R.string.speed));
        mSpeedTitle.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        mCancelBtn.setText(ResourceUtil.getString(R.string.close));
    }

    @Override
    public void setSpeedValues(SpeedValue[] speedValues, int selectIndex) {
        mSpeedSeekBar.setValues(speedValues, selectIndex);
    }

    public void onThemeChanged() {
        int radius = (int) ResourceUtil.getDimen(R.dimen.mainmenu_bg_radius);
        int backgroundColor = ResourceUtil.getColor("default_panel_white");
        float[] radius_info = {radius,radius,radius,radius,0,0,0,0};
        // Unlike the control panel, which rounds only controller_root, this sets the rounded
        // background on the whole panel.
        setBackgroundDrawable(new RoundRectDrawable(radius_info, backgroundColor));
        mTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        mSpeedTitle.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        mCancelBtn.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        mSpeedSeekBar.onThemeChanged();
        if ( mCancelBtn != null ) {
            mCancelBtn.onThemeChanged();
        }
    }

    @Override
    public void configVoiceList(List<TTSVoice> voices, TTSVoice selectedVoice) {
        // Selection is stored on each TTSVoice object: every voice whose id matches
        // selectedVoice's id is flagged and the rest are cleared, so selectedVoice must not be
        // null.
        for(TTSVoice voice : voices) {
            if (TextUtils.equals( voice.getVoiceId(), selectedVoice.getVoiceId())) {
                voice.setSelected(true);
            } else {
                voice.setSelected(false);
            }
        }
        // The panel is passed to the adapter as its listener, so voice taps arrive at
        // onVoiceSelected.
        mVoiceAdapter.setData(voices, this);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (AudioSettingPanelContract.Presenter) presenter;
    }


    @Override
    public void onClick(View v) {
        // Only the close button reacts; background taps, which reach here through the panel's own
        // listener, match nothing.
        if ( mPresenter == null ) {
            return;
        }
        if ( v == mCancelBtn ) {
            mPresenter.onClickCancle();
        }
    }

    @Override
    public void onVoiceSelected(TTSVoice voice) {
        if ( voice == null)
            return;
        TTSVoice curSelectedVoice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
        // Tapping the voice that the model already has active does nothing.
        if (TextUtils.equals(curSelectedVoice.getVoiceId(), voice.getVoiceId())) {
            return;
        }
        // For example, if a change was accepted at 1000 ms, a tap at 1300 ms is dropped and one at
        // 1600 ms goes through. The time is recorded before the network check, so a failed attempt
        // also starts the window.
        if ( System.currentTimeMillis() - mLastSetVoiceTime < 500 ) {
            return;
        }
        mLastSetVoiceTime = System.currentTimeMillis();
        // A voice that needs no download is applied at once; any other voice goes through the
        // confirm dialog.
        if (!mPresenter.checkNeedDownloadVoice(voice)) {
            // 类型为 1 的语音需要网络
            if (voice.getTtsType() != 1 || NetworkUtil.isNetworkConnected()) {
                mPresenter.onSelectVoice(voice);
                mVoiceAdapter.notifyDataSetChanged();
            } else {
                ToastManager.getInstance()
                        .showToast("网络不给力，请稍后重试", 0, 4);
                // Reverts the grid's selection marks to the model's current voice, undoing any
                // mark the tap may have left.
                resetVoiceSelected();
            }
        } else {
            showOfflineVoiceDownloadDialog(voice);
        }



    }

    @Override
    public void showOfflineVoiceDownloadDialog(TTSVoice voice) {
        // The dialog is built on the application context, and touches outside it do not close it.
        OfflineTTSDownloadDialog dialog = new OfflineTTSDownloadDialog(AppContextHolder.getAppContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDownloadConfirmListener(new OfflineTTSDownloadDialog.OnDownloadConfirmListener() {
            @Override
            public void onConfirm() {
                // 用户点击确定后，首先判断是否有网络
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance()
                            .showToast("网络不给力，请稍后重试", 0, 4);
                    resetVoiceSelected();
                    dialog.dismiss();
                    return;
                }

                // 网络现在是 OK 的，开始下载离线语音包
                ToastManager.getInstance()
                        .showToast("正在下载语音包", 0, 4);
                // The dialog closes right after the download starts. The result arrives later
                // through this listener, and only the success and failure states act; other states
                // are ignored.
                mPresenter.downloadOfflineTTSRes(voice, new IOfflineVoiceDownloadListener() {
                    @Override
                    public void onDownloadStateChange(int state, long totalLength,long currentLength) {
                        // -3 下载成功，-1 下载失败
                        switch (state) {
                            case -3:
                                ToastManager.getInstance().showToast("语音包下载成功", 0, 4);
                                // The voice is applied only after its package has downloaded.
                                mPresenter.onSelectVoice(voice);
                                mVoiceAdapter.notifyDataSetChanged();
                                break;
                            case -1:
                                ToastManager.getInstance().showToast("语音包下载失败，请重试", 0, 4);
                                resetVoiceSelected();
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                resetVoiceSelected();
                dialog.dismiss();
            }
        });
        dialog.show();

        // Highlights the pending voice while the dialog is open; cancelling, having no network or
        // a failed download each undo the highlight through resetVoiceSelected.
        updateVoice(voice);
    }

    private void resetVoiceSelected() {
        List<TTSVoice> voices = mVoiceAdapter.getDatas();
        TTSVoice curTtsVoice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
        // Clears every flag in the adapter's list, then re-marks each voice whose id matches the
        // model's current voice.
        for (TTSVoice voice : voices) {
            voice.setSelected(false);
            if (TextUtils.equals(curTtsVoice.getVoiceId(), voice.getVoiceId())) {
                voice.setSelected(true);
            }
        }
        mVoiceAdapter.notifyDataSetChanged();
    }

    private void updateVoice(TTSVoice voice) {
        List<TTSVoice> voices = mVoiceAdapter.getDatas();
        // Works like resetVoiceSelected but keys on the given voice instead of the model's, so a
        // voice shows as chosen before it is applied.
        for (TTSVoice ttsVoice : voices) {
            ttsVoice.setSelected(false);
            if (TextUtils.equals(voice.getVoiceId(), ttsVoice.getVoiceId())) {
                ttsVoice.setSelected(true);
            }
        }
        mVoiceAdapter.notifyDataSetChanged();
    }

    @Override
    public View getVoiceContainer() {
        return mRecyclerView;
    }

    @Override
    public int getContentHeight() {
        // Falls back to a fixed 250dp before the panel has been measured.
        if ( getMeasuredHeight() == 0 ) {
            return DimenUtil.dpToPx(250);
        }
        return getMeasuredHeight();
    }

    @Override
    public AudioSpeedSeekBar getSeekBar() {
        return mSpeedSeekBar;
    }

}
