package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The font-size page: a five-step slider (smaller ... bigger) with the name of the chosen step.
 * The chosen size goes to the listener (the font-size presenter), which applies and stores it.
 */
public class FontSizeSettingWindow extends DefaultSettingWindow implements PageIdentity {

    /** Hears the size the user picked on the slider. */
    public interface FontSizeListener {
        void onFontSizeSelected(int fontSize);

        int getCurrentFontSize();
    }

    /** Page font sizes in percent, one per slider step. */
    public static final int[] FONT_SIZES = new int[]{80, 90, 100, 120, 140};
    private static final int[] FONT_SIZE_NAMES = new int[]{
            R.string.broswse_setting_item_tip_text_smaller,
            R.string.broswse_setting_item_tip_text_small,
            R.string.broswse_setting_item_tip_text_normal,
            R.string.broswse_setting_item_tip_text_big,
            R.string.broswse_setting_item_tip_text_bigger};

    private final TextView sizeNameView;
    private final SeekBar seekBar;
    private FontSizeListener listener;

    public FontSizeSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("FontSizeSettingWindow");
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, padding);
        sizeNameView = new TextView(context);
        sizeNameView.setGravity(Gravity.CENTER);
        container.addView(sizeNameView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(FONT_SIZES.length - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showSizeName(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onFontSizeSelected(FONT_SIZES[bar.getProgress()]);
                }
            }
        });
        container.addView(seekBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getContentLayer().addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshItems();
    }

    public void setFontSizeListener(FontSizeListener fontSizeListener) {
        listener = fontSizeListener;
        refreshItems();
    }

    /** Puts the slider on the step of the current size (the nearest step for other values). */
    public void refreshItems() {
        if (seekBar == null) {
            return;
        }
        int current = listener != null ? listener.getCurrentFontSize() : 100;
        int step = 0;
        for (int i = 0; i < FONT_SIZES.length; i++) {
            if (Math.abs(FONT_SIZES[i] - current) < Math.abs(FONT_SIZES[step] - current)) {
                step = i;
            }
        }
        seekBar.setProgress(step);
        showSizeName(step);
    }

    private void showSizeName(int step) {
        if (sizeNameView != null && step >= 0 && step < FONT_SIZE_NAMES.length) {
            sizeNameView.setText(ResourceUtil.getString(FONT_SIZE_NAMES[step]));
        }
    }

    @Override
    public void updateTextColors() {
        super.updateTextColors();
        if (sizeNameView != null) {
            sizeNameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
    }

    public Map<String, String> getExtras() {
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "setting");
        return map;
    }

    @Override
    public String getPageName() {
        return "Page_set_font_size";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.fontsize");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.common_font_size);
    }
}
