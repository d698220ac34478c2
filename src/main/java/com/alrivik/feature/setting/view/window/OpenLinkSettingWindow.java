package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import message.EventDispatcher;
import message.MessageIds;

/**
 * A page for one link: its title on the title bar, the address below it and, when asked for, an
 * "open in browser" button that opens the address in a web window.
 */
public class OpenLinkSettingWindow extends DefaultSettingWindow {
    private final String title;
    private final String url;
    private final TextView urlView;
    private TextView openButton;

    public OpenLinkSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback,
                                 String title, String url, boolean showOpenInBrowser) {
        super(context, settingCallback);
        this.title = title;
        this.url = url;
        setWindowNickName("OpenLinkSettingWindow");
        getTitleBar().setTitle(title);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, padding);
        urlView = new TextView(context);
        urlView.setText(url);
        container.addView(urlView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showOpenInBrowser) {
            openButton = new TextView(context);
            openButton.setGravity(Gravity.CENTER);
            openButton.setPadding(0, padding, 0, padding);
            openButton.setText("Open in browser");
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInBrowser();
                }
            });
            container.addView(openButton, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        getContentLayer().addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateTextColors();
    }

    private void openInBrowser() {
        if (url == null || url.isEmpty()) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, params);
    }

    @Override
    public void updateTextColors() {
        super.updateTextColors();
        int color = ResourceUtil.getColor("default_maintext_gray");
        if (urlView != null) {
            urlView.setTextColor(color);
        }
        if (openButton != null) {
            openButton.setTextColor(color);
        }
    }

    @Override
    public String getTitleText() {
        // Called by the base constructor before the fields are set; the title is put on the bar
        // again once it is known.
        return title;
    }
}
