/*
 * Builds the floating audio player's control panel: a title and subtitle, an animated face, a time
 * seek bar, play/prev/next controls, and article, contents, speed and close buttons. Clicks and
 * user drags on the seek bar are forwarded to the float page presenter given by
 * setFloatPagePresenter. The host pushes playback state back in through setTitle, setDuration,
 * setCurPos, setPlaying, setSpeed and the enable setters. The last speed icon name is kept so that
 * a theme change redraws the same icon. A TTS tip appears when the panel is shown, and once it has
 * been hidden it is recorded as seen.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.controlpanel;

import presenter.BasePresenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.player.controller.floatpanel.AbsAudioPanel;
import com.alrivik.feature.audio.player.controller.floatpanel.AudioFloatPageContract;
import com.alrivik.feature.audio.player.controller.floatpanel.view.AudioControlBar;
import com.alrivik.feature.audio.player.controller.floatpanel.view.AudioTimeSeekBar;
import com.alrivik.feature.video.player.view.VideoSeekBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.context2.ScreenInfo;

import app.video.VideoUtil;

import app.sysinfo.DimenUtil;

import math.random.RandomRange;

import app.prefs2.SharedPrefs;

import app.util5.StringUtils2;

public class AudioControlPanel extends AbsAudioPanel implements AudioControlPanelContract.View ,
        View.OnClickListener,
        VideoSeekBar.BarChangeListener {
    private View controllerRoot;
    private LottieAnimationViewEx mFaceAnim;
    private TextView mTitle;
    private TextView mSubTitle;
    private AudioTimeSeekBar mSeekBar;
    private AudioControlBar mControlBar;
    private ImageView mLeftBtn;
    private ImageView mCenterBtn;
    private ImageView mRightBtn;
    /**
     * 关闭按钮
     */
    private ImageView mCloseBtn;

    private LinearLayout mTTSTipsLayout;
    private TextView mTTSTips;
    private AudioControlPanelContract.Presenter mPresenter;
    private AudioFloatPageContract.Presenter mFloatPagePresenter;
    /**
     * Set to System.currentTimeMillis() on each prev or next click; nothing else in this class
     * reads it.
     */
    public long mLastClickTime = 0;

    public AudioControlPanel(@NonNull Context context) {
        super(context);
        initViews();
        // Runs after initViews because it styles the views found there; it also starts the first
        // face animation.
        onThemeChanged();
    }

    private void initViews() {
        // The panel itself is a click target, so a tap on its background reaches onClick, matches
        // no button, and only hides the TTS tip.
        setOnClickListener(this);
        LayoutInflater.from(getContext()).inflate(R.layout.audio_control_panel,this,true);
        mFaceAnim = findViewById(R.id.audio_panel_faceanim);
        mTitle = findViewById(R.id.audio_panel_title);
        mTitle.setSingleLine();
        mSubTitle = findViewById(R.id.audio_panel_subtitle);
        mSubTitle.setMaxLines(15);
        mSeekBar = findViewById(R.id.audio_panel_seekbar);
        mControlBar = findViewById(R.id.audio_panel_controlbar);
        mLeftBtn = findViewById(R.id.audio_panel_left_btn);
        mCenterBtn = findViewById(R.id.audio_panel_center_btn);
        mRightBtn = findViewById(R.id.audio_panel_right_btn);
        mTTSTipsLayout = findViewById(R.id.novel_tts_tips_ll);
        mTTSTips = findViewById(R.id.novel_tts_tips_txt);
        mCloseBtn = findViewById(R.id.audio_panel_close_btn);
        controllerRoot = findViewById(R.id.controller_root);

        // Placeholder range until setDuration replaces the max with the real duration.
        mSeekBar.setMax(100);
        mSeekBar.setProgress(0);
        mSeekBar.setDurationBgDrawableName("audio_seekbar_duration_bg.xml");
        mSeekBar.setBarChangeListener(this);
        mLeftBtn.setOnClickListener(this);
        mCenterBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mControlBar.getActionBtn().setOnClickListener( this);
        mControlBar.getNextBtn().setOnClickListener( this);
        mControlBar.getPrevBtn().setOnClickListener( this);

        initFaceAnim();
    }

    private void initFaceAnim() {
        mFaceAnim.setLooping(true);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.mPresenter = (AudioControlPanelContract.Presenter) presenter;
    }

    public void setFloatPagePresenter(AudioFloatPageContract.Presenter presenter) {
        mFloatPagePresenter = presenter;
    }

    public void setTitle(String title) {
        mTitle.setText( title);
    }

    public void setSubTitle(String title) {
        mSubTitle.setText(title);
        // A blank subtitle is made GONE so it takes no layout space; otherwise up to 15 lines
        // show, as set in initViews.
        if (StringUtils2.isBlank(title)) {
            mSubTitle.setVisibility(GONE);
        } else {
            mSubTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Updates the elapsed label and the thumb in the same unit as setDuration; for example, after
     * setDuration(300), setCurPos(150) puts the thumb halfway.
     */
    public void setCurPos(int pos) {
        mSeekBar.getLeftTimeLabel().setText(VideoUtil.formatDuration(pos));
        mSeekBar.setProgress(pos);
    }

    /**
     * Sets both the right-hand total label and the bar's max, so later setCurPos values are
     * measured against this duration.
     */
    public void setDuration(int time) {
        mSeekBar.getRightTimeLabel().setText(VideoUtil.formatDuration(time) );
        mSeekBar.setMax(time);
    }

    public void setPlaying(boolean playing) {
        mControlBar.setPlaying(playing);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each time the panel appears, a fresh random face animation starts, and the TTS tip shows
        // unless it is already recorded as seen.
        playRandomFaceAnim();
        showTTSTips();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Hiding the panel while the tip is visible counts as seeing it, so the tip will not
        // return.
        hideTTSTips();
    }

    private String getFaceAnimLottie() {
        // Picks a blink animation folder using the number drawn from RandomRange.randomInt(1, 4),
        // which the asset path embeds.
        int random = RandomRange.randomInt(1, 4);
        if (ResourceUtil.isNightMode()) {
            return "lottie/audio/face/blink"+random+"/day/data.json";
        } else {
            return "lottie/audio/face/blink"+random+"/day/data.json";
        }
    }

    private void playRandomFaceAnim() {
        // Stops any running clip before the new asset is loaded and played.
        mFaceAnim.cancelAnimation();
        String json = getFaceAnimLottie();
        mFaceAnim.setAnimation(json);
        mFaceAnim.playAnimation();
    }

    @Override
    public AudioTimeSeekBar getSeekBar() {
        return mSeekBar;
    }

    @Override
    public int getContentHeight() {
        // Before the first measure pass the height is 0, so a fixed 300dp estimate is returned
        // instead.
        if ( getMeasuredHeight() == 0 ) {
            return DimenUtil.dpToPx(300);
        }
        return getMeasuredHeight();
    }

    private String mSpeedDrawableName;
    public void onThemeChanged() {
        int radius = (int) ResourceUtil.getDimen(R.dimen.mainmenu_bg_radius);
        int backgroundColor = ResourceUtil.getColor("default_panel_white");
        // Uses the same radius array and colour that AudioSettingPanel.onThemeChanged builds, but
        // applies it to controller_root rather than to the whole panel.
        float[] radius_info = {radius,radius,radius,radius,0,0,0,0};
        RoundRectDrawable drawable = new RoundRectDrawable(radius_info, backgroundColor);
        Drawable background =  drawable;
        controllerRoot.setBackgroundDrawable(background);
        mTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        mTTSTips.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        mSubTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        mLeftBtn.setImageDrawable(ResourceUtil.getDrawable("audio_artical.png"));
        mCloseBtn.setImageDrawable(ResourceUtil.getDrawable("audio_close.png"));
        mCenterBtn.setImageDrawable(ResourceUtil.getDrawable("audio_contents.png"));

        // Reapplies the last icon chosen by setSpeed; if no speed has been set yet, or the stored
        // name does not resolve, the audio_speed_100 icon is used.
        if (TextUtils.isEmpty(mSpeedDrawableName)) {
            mRightBtn.setImageDrawable(ResourceUtil.getDrawable("audio_speed_100.png"));
        } else {
            Drawable speedDrawable = ResourceUtil.getDrawable(mSpeedDrawableName);
            if (speedDrawable == null) {
                speedDrawable = ResourceUtil.getDrawable("audio_speed_100.png");
            }
            mRightBtn.setImageDrawable(speedDrawable);
        }
        mSeekBar.onThemeChanged();
        mControlBar.onThemeChanged();
        playRandomFaceAnim();
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored until setFloatPagePresenter has run.
        if ( mFloatPagePresenter == null ) {
            return;
        }
        // Any click handled here dismisses the TTS tip and marks it seen before the action is
        // dispatched.
        hideTTSTips();
        if (v == mControlBar.getActionBtn()) {
            mFloatPagePresenter.onClickActionBtn();
        } else if ( v == mControlBar.getPrevBtn()) {
            mLastClickTime = System.currentTimeMillis();
            mFloatPagePresenter.onClickPrevBtn();
        } else if ( v == mControlBar.getNextBtn()) {
            mLastClickTime = System.currentTimeMillis();
            mFloatPagePresenter.onClickNextBtn();
        } else if ( v == mLeftBtn) {
            mFloatPagePresenter.onClickArticalBtn();
        } else if ( v == mCenterBtn ) {
            mFloatPagePresenter.onClickContentsBtn();
        } else if ( v == mRightBtn ) {
            mFloatPagePresenter.onClickSpeedBtn();
        } else if ( v == mCloseBtn ) {
            mFloatPagePresenter.onClickCloseBtn();
        }
    }


    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void onStopTrackingTouch() {

    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // Only user drags are forwarded as seeks; progress set from code, such as by setCurPos, is
        // not sent back to the presenter.
        if ( mFloatPagePresenter != null && fromUser) {
            mFloatPagePresenter.onMoveSeekBar(progress);
        }
    }



    public void setSpeed(float speed) {
        // Speed maps to an icon name by percentage: 1.5 becomes 150 and audio_speed_150.png, and
        // the cast drops any fraction of a percent.
        int s = (int) (speed * 100);
        Drawable drawable = ResourceUtil.getDrawable("audio_speed_" + s + ".png");
        if (drawable == null) {
            drawable = ResourceUtil.getDrawable("audio_speed_100.png");
        }
        // The name is stored even when its drawable is missing, so onThemeChanged repeats the same
        // lookup and fallback.
        mSpeedDrawableName = "audio_speed_" + s + ".png";
        mRightBtn.setImageDrawable( drawable);
    }

    private void showTTSTips() {
        // hideTTSTips writes this flag, so once the tip has been hidden it never appears again.
        if (SharedPrefs.getBoolean("novel_new_tts_tips_showed", false))
            return;
        int width = ScreenInfo.DEFAULT_VALUE.widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTTSTipsLayout.getLayoutParams();
        // Offsets the tip by an eighth of the screen width, for example 135px on a 1080px-wide
        // screen.
        layoutParams.leftMargin = width / 8;
        mTTSTipsLayout.setVisibility(VISIBLE);
    }

    private void hideTTSTips() {
        // INVISIBLE keeps the tip's space in the layout, and the flag is written only when the tip
        // was actually showing.
        if (mTTSTipsLayout != null && mTTSTipsLayout.getVisibility() == VISIBLE) {
            mTTSTipsLayout.setVisibility(INVISIBLE);
            SharedPrefs.putBoolean("novel_new_tts_tips_showed", true);
        }
    }

    public void setPlayPrevEnable(boolean enable) {
        // A disabled button stays visible at half opacity; the three setters below follow the same
        // enable-and-dim pattern.
        mControlBar.getPrevBtn().setEnabled(enable);
        mControlBar.getPrevBtn().setAlpha(enable?1.0f:0.5f);
    }

    public void setPlayNextEnable(boolean enable) {
        mControlBar.getNextBtn().setEnabled(enable);
        mControlBar.getNextBtn().setAlpha(enable?1.0f:0.5f);
    }

    public void setCenterBtnEnable(boolean enable) {
        mCenterBtn.setEnabled(enable);
        mCenterBtn.setAlpha(enable?1.0f:0.5f);
    }

    public void setLeftBtnEnable(boolean enable) {
        mLeftBtn.setEnabled(enable);
        mLeftBtn.setAlpha(enable?1.0f:0.5f);
    }
}
