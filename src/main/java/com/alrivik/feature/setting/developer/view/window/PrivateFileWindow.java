package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

import java.io.File;

/**
 * Developer page: the files of the app's private data directory, one line each with its path
 * below that directory and its size in bytes, so stored files can be checked on the device.
 */
public class PrivateFileWindow extends DefaultWindow {

    public PrivateFileWindow(Context context) {
        super(context);
        mTitleBar.setTitle("Private files");
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        File root = context.getFilesDir().getParentFile();
        StringBuilder text = new StringBuilder();
        if (root != null) {
            text.append(root.getAbsolutePath()).append('\n');
            appendFiles(text, root, "");
        }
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

    private static void appendFiles(StringBuilder text, File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                text.append(name).append("/\n");
                appendFiles(text, file, name + "/");
            } else {
                text.append(name).append("  ").append(file.length()).append('\n');
            }
        }
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }
}
