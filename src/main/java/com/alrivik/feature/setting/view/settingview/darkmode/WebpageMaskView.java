package com.alrivik.feature.setting.view.settingview.darkmode;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.alrivik.ui.resource.ResourceUtil;

import settingview.SettingView;

/**
 * The web page mask page's body: a black layer over the whole page whose opacity follows a slider.
 * The slider runs from 0 to the mask range; the listener hears each value the user picks.
 */
public class WebpageMaskView extends SettingView {

    /** Hears of the mask alpha the user picked on the slider. */
    public interface OnMaskAlphaChangedListener {
        void onMaskAlphaChanged(int alpha);
    }

    private final FrameLayout rootView;
    private final View maskLayer;
    private final SeekBar seekBar;
    private OnMaskAlphaChangedListener listener;
    private int maskAlpha;

    public WebpageMaskView(Context context) {
        super(context);
        rootView = new FrameLayout(context);
        maskLayer = new View(context);
        maskLayer.setBackgroundColor(Color.BLACK);
        rootView.addView(maskLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ResourceUtil.dpToPxI(20);
        setPadding(padding, padding, padding, padding);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    showMaskAlpha(progress);
                    if (listener != null) {
                        listener.onMaskAlphaChanged(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(this, params);
        applyTheme();
    }

    @Override
    public View getSettingView() {
        return rootView;
    }

    /** The largest alpha (in percent) the slider offers. */
    public void setMaskRange(int range) {
        seekBar.setMax(range);
    }

    /** Alpha in percent (0-100) of the black layer. */
    public void setMaskAlpha(int alpha) {
        seekBar.setProgress(alpha);
        showMaskAlpha(alpha);
    }

    public int getMaskAlpha() {
        return maskAlpha;
    }

    private void showMaskAlpha(int alpha) {
        maskAlpha = alpha;
        maskLayer.setAlpha(Math.max(0, Math.min(100, alpha)) / 100f);
    }

    public void setListener(OnMaskAlphaChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        setBackgroundColor(ResourceUtil.getColor("default_panel_white"));
    }
}
