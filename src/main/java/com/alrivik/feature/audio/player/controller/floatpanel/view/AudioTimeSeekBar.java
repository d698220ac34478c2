/*
 * A vertical layout inflated from a resource that holds a VideoSeekBar and two time labels. Most
 * calls are forwarded to the inner seek bar: the listener, max, progress, enabled state and
 * duration background. Callers set the label text through the label getters, and this class only
 * colours the labels, using the colour resource named in mTextColorName. Any touch on this layout
 * is passed to the seek bar.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrivik.feature.video.player.view.VideoSeekBar;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 显示进度条 左显示当前时间/右显示总时间
 *
 */
public class AudioTimeSeekBar extends LinearLayout {

    private TextView mLeftTime;
    private VideoSeekBar mSeekBar;
    private TextView mRightTime;

    /**
     * This is a colour resource name looked up on each onThemeChanged. setTextColorName only
     * stores it, so a new name takes effect at the next onThemeChanged call. The constructors have
     * already applied the default.
     */
    private String mTextColorName = "default_commentstext_gray";


    public AudioTimeSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        onThemeChanged();
    }

    public AudioTimeSeekBar(Context context) {
        super(context);
        initViews();
        onThemeChanged();
    }


    private void initViews(){
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(com.bririlin.browser.R.layout.audio_time_seekbar, this, true);
        mLeftTime = findViewById(com.bririlin.browser.R.id.seekbar_left_time);
        mRightTime = findViewById(com.bririlin.browser.R.id.seekbar_right_time);
        mSeekBar = findViewById(com.bririlin.browser.R.id.seekbar_content);
    }

    public void setTextColorName(String colorName){
        mTextColorName = colorName;
    }

    public void onThemeChanged(){
        // The inner seek bar re-themes itself first, and then both labels are given the colour
        // named by mTextColorName.
        mSeekBar.onThemeChanged();
        mLeftTime.setTextColor(ResourceUtil.getColor(mTextColorName));
        mRightTime.setTextColor(ResourceUtil.getColor(mTextColorName));
    }

    public void setBarChangeListener(VideoSeekBar.OnBarChangeListener l){
        mSeekBar.setBarChangeListener(l);
    }

    public void setDurationBgDrawableName(String drawableName){
        mSeekBar.setDurationBgDrawableName(drawableName);
    }

    @Override
    public void setEnabled(boolean enable){
        // View.setEnabled does not cascade to children, so the inner seek bar is enabled or
        // disabled explicitly.
        super.setEnabled(enable);
        mSeekBar.setEnabled(enable);
    }

    public TextView getLeftTimeLabel(){
        return mLeftTime;
    }
    public TextView getRightTimeLabel(){
        return mRightTime;
    }

    public int getProgress(){
        return mSeekBar.getProgress();
    }

    public void setMax(int max){
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress){
        mSeekBar.setProgress(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is passed with its coordinates relative to this layout. Returning true,
        // whatever the seek bar returns, keeps every gesture that reaches this layout here.
        mSeekBar.onTouchEvent(event);
        return true;
    }
}
