package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.feature.study.print.sdk.config.PrintConfig;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

/**
 * Developer page of the print service: whether the system print service is there and the print
 * settings a print starts with.
 */
public class PrintDebugWindow extends DefaultWindow {

    public PrintDebugWindow(Context context) {
        super(context);
        mTitleBar.setTitle("Print service");
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        StringBuilder text = new StringBuilder();
        boolean available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && context.getSystemService(Context.PRINT_SERVICE) != null;
        text.append("system print service: ").append(available ? "available" : "not available").append('\n');
        text.append("default config: ").append(PrintConfig.defaultInstance()).append('\n');
        TextView textView = new TextView(context);
        textView.setTextIsSelectable(true);
        int padding = ResourceUtil.dpToPxI(12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);
        scrollView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        setContentView(scrollView);
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }
}
