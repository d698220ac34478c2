/*
 * Debug info window with a back title bar. Its body is a vertical layout: a text area fills the
 * height left above a fixed 60dp copy button. The presenter pushes text in through setContent.
 * Back clicks and copy clicks both go back to the presenter.
 */
package com.alrivik.feature.dev.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alrivik.feature.dev.Contract;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.TitleBar;

import app.contextmenu.ContextMenuListener;

import ui.devinfo.DevInfoPresenter;
import presenter.BasePresenter;

public class DebugInfoView extends Contract.View implements ContextMenuListener {
    /**
     * Null until setPresenter is called; onClickLeft and the copy listener dereference it without
     * a check.
     */
    private DevInfoPresenter presenter;
    private LinearLayout container;
    private TextView contentText;
    private TextView copyButton;

    public DebugInfoView(Context context) {
        super(context);

        setWindowNickName("DebugInfoView");
        mTitleBar.setTitle("Debug Info");
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));

        mTitleBar.getBarLayout().setBackgroundColor(ResourceUtil.getColor("default_background_white"));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Calls getMainView here, so contentText exists by the time setContent can be called.
        mLinearLayout.addView(getMainView(), params);
    }

    /**
     * Static package-level accessor that lets CopyClickListener reach the private presenter field.
     */
    static DevInfoPresenter getPresenter(DebugInfoView view) {
        return view.presenter;
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        presenter.onCloseClick();
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem item) {

    }

    /**
     * Builds the layout on the first call only; later calls return the same container.
     */
    private View getMainView() {
        if (container == null) {
            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundColor(ResourceUtil.getColor("default_background_white"));

            contentText = new TextView(getContext());
            // Converts 5dp of padding to pixels for the current screen density.
            int padding = (int) ResourceUtil.convertDipToPixels(getContext(), 5f);
            contentText.setPadding(padding, padding, padding, padding);
            contentText.setTextSize(13f);
            // A height of 0 with weight 1 gives the text all the height left over after the
            // button's fixed height.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            textParams.weight = 1;
            container.addView(contentText, textParams);

            copyButton = new TextView(getContext());
            copyButton.setGravity(Gravity.CENTER);
            copyButton.setTextSize(16f);
            copyButton.setText("Click to Copy");
            copyButton.setOnClickListener(new CopyClickListener(this));
            copyButton.setBackgroundColor(ResourceUtil.getColor("default_purpleblue"));
            copyButton.setTextColor(ResourceUtil.getColor("default_background_white"));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.convertDipToPixels(getContext(), 60f));
            container.addView(copyButton, buttonParams);
        }
        return container;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Passing any presenter that is not a DevInfoPresenter throws ClassCastException.
        presenter = (DevInfoPresenter) basePresenter;
    }

    @Override
    public void setContent(String s) {
        contentText.setText(s);
    }
}
