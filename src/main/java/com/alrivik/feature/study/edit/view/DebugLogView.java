/*
 * Overlay text box for debug output: setText replaces the shown text, and a tap copies the whole
 * text to the clipboard as plain text and then shows a toast. The background is set in
 * onThemeChanged.
 */
package com.alrivik.feature.study.edit.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;

public class DebugLogView extends FrameLayout implements ThemeChangeListener, View.OnClickListener {
    private TextView logText;

    public DebugLogView(@NonNull Context context) {
        super(context);
        int theme = ResourceUtil.uiTheme;
        int padding = DimenUtil.dpToPx(5);
        setPadding(padding, padding, padding, padding);
        logText = new TextView(getContext());
        logText.setTextColor(Color.WHITE);
        // The dp value is converted to pixels and set in pixel units, so the size does not follow
        // the user's font scale.
        logText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        addView(logText);
        setOnClickListener(this);
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        // The clipboard service is taken from the application context rather than this view's
        // context.
        ClipboardManager clipboardManager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", logText.getText());
        clipboardManager.setPrimaryClip(mClipData);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DebugLogView_20f8f03d), Toast.LENGTH_SHORT);
    }


    @Override
    public void onThemeChanged() {
        // The same fixed color is used whatever the theme.
        setBackgroundColor(0x99000000);
    }

    public void setText(String text) {
        logText.setText(text);
    }

}
