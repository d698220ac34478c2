/*
 * Builds the projection device panel: a title bar with the current Wi-Fi name and a refresh icon,
 * above an area that stacks three alternative views for searching, no devices found, and the
 * device list. The presenter drives the panel through showState, setWifiName and the list returned
 * by getListView. It gets the two button clicks back through the DevicePanelListener passed to
 * setPresenter. The expanded flag selects a fixed 216 dp list height and the themed colours
 * applied by onThemeChanged; otherwise the area fills its parent and keeps the layout colours.
 */
package com.alrivik.feature.video.proj.devicepanel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.DotLoadingView;
import com.alrivik.ui.widget.RoundRectDrawable;

import presenter.BasePresenter;
import app.sysinfo.DimenUtil;

public class ProjDeviceView extends LinearLayout implements DevicePanelView, View.OnClickListener {

    private View titleBar;
    private View searchingView;
    private View notFoundView;
    private View foundView;
    private ListView listView;
    private TextView wifiNameView;
    private TextView notFoundButton;

    private DevicePanelListener presenter;
    /**
     * Fixed at construction; selects both the list-area height and the theming branch.
     */
    private boolean expanded;
    private ImageView refreshButton;

    public ProjDeviceView(Context context, boolean expanded) {
        super(context);
        this.expanded = expanded;
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        titleBar = inflater.inflate(R.layout.proj_panel_title_bar, this, false);
        // The title bar is 24 dp tall with a 6 dp gap beneath it.
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(24f));
        barParams.bottomMargin = DimenUtil.dpToPx(6f);
        addView(titleBar, barParams);
        wifiNameView = (TextView) titleBar.findViewById(R.id.proj_panel_wifi_name);

        Context ctx = getContext();
        FrameLayout scrollableArea = new FrameLayout(ctx);
        // Expanded panels cap the state area at 216 dp; compact ones let it fill the remaining
        // height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.expanded ? DimenUtil.dpToPx(216f) : LayoutParams.MATCH_PARENT);
        addView(scrollableArea, layoutParams);
        scrollableArea.setPadding(0, DimenUtil.dpToPx(6), 0, DimenUtil.dpToPx(6));

        searchingView = inflater.inflate(R.layout.proj_panel_searching, scrollableArea, false);
        // The three state views overlap inside the same FrameLayout and showState keeps one of
        // them visible; searching is the initial state, and the other two start GONE.
        FrameLayout.LayoutParams searchingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        searchingParams.gravity = Gravity.CENTER;
        scrollableArea.addView(searchingView, searchingParams);

        notFoundView = inflater.inflate(R.layout.proj_panel_not_found, scrollableArea, false);
        notFoundView.setVisibility(GONE);
        scrollableArea.addView(notFoundView, searchingParams);
        notFoundButton = (TextView) notFoundView.findViewById(R.id.proj_panel_not_found_btn);
        notFoundButton.setOnClickListener(this);

        foundView = inflater.inflate(R.layout.proj_panel_found, scrollableArea, false);
        foundView.setVisibility(GONE);
        scrollableArea.addView(foundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        listView = (ListView) foundView.findViewById(R.id.proj_panel_listview);
        listView.setHorizontalScrollBarEnabled(false);
        // Scroll bars start off; onThemeChanged turns the vertical one back on for expanded
        // panels.
        listView.setVerticalScrollBarEnabled(false);

        refreshButton = (ImageView) titleBar.findViewById(R.id.proj_panel_refresh);
        refreshButton.setOnClickListener(this);
        // Because the panel itself is registered, taps on empty panel space reach onClick, match
        // neither button and are consumed without action.
        setOnClickListener(this);

        // Must run last, because it uses the buttons, list and state views created above.
        onThemeChanged();
    }

    /**
     * Shows exactly one of the three state views; an unknown state value leaves visibility
     * unchanged. The found state also moves focus to the list.
     */
    public void showState(int state) {
        if (state == ProjDeviceViewPresenter.STATE_SEARCHING) {
            searchingView.setVisibility(VISIBLE);
            notFoundView.setVisibility(GONE);
            foundView.setVisibility(GONE);
        } else if (state == ProjDeviceViewPresenter.STATE_FOUND) {
            searchingView.setVisibility(GONE);
            notFoundView.setVisibility(GONE);
            foundView.setVisibility(VISIBLE);
            listView.requestFocus();
        } else if (state == ProjDeviceViewPresenter.STATE_NOT_FOUND) {
            searchingView.setVisibility(GONE);
            notFoundView.setVisibility(VISIBLE);
            foundView.setVisibility(GONE);
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onClick(View v) {
        // The refresh icon calls onDeviceSelected, which the presenter uses to start a new search;
        // the not-found button calls onPanelDismissed, which opens Wi-Fi settings. setPresenter
        // must have been called before the first click.
        if (v == refreshButton) {
            presenter.onDeviceSelected();
        } else if (v == notFoundButton) {
            presenter.onPanelDismissed();
        }
    }

    public void onThemeChanged() {
        // Expanded panels take text, loader and icon colours from the current theme and tint the
        // refresh icon in night mode; compact panels only reset the icon and give the button a
        // white 10 dp rounded background.
        if (expanded) {
            refreshButton.setImageDrawable(ResourceUtil.isNightMode() ?
                    ResourceUtil.getTintedDrawable("video_proj_refresh.svg", "default_maintext_gray") : ResourceUtil.getDrawable("video_proj_refresh.svg"));
            notFoundButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(10), ResourceUtil.getColor("default_button_gray")));
            listView.setVerticalScrollBarEnabled(true);
            wifiNameView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            wifiNameView.setTextSize(12f);
            TextView label = (TextView) titleBar.findViewById(R.id.tv_cur_wifi_label);
            label.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            label.setTextSize(12f);
            ((TextView) searchingView.findViewById(R.id.tv_searching_for_proj_device)).setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            ((DotLoadingView) searchingView.findViewById(R.id.view_dot_loading)).setColor(ResourceUtil.getColor("default_maintext_gray"));
            ((TextView) notFoundView.findViewById(R.id.tv_no_proj_devices_found)).setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            ((TextView) notFoundView.findViewById(R.id.tv_no_proj_devices_found_assistant_msg)).setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
            ((TextView) notFoundView.findViewById(R.id.proj_panel_not_found_btn)).setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        } else {
            refreshButton.setImageDrawable(ResourceUtil.getDrawable("video_proj_refresh.svg"));
            notFoundButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(10), 0xFFFFFFFF));
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast requires the presenter to implement DevicePanelListener; otherwise it throws
        // ClassCastException.
        this.presenter = (DevicePanelListener) presenter;
    }

    @Override
    public void setWifiName(String ssid) {
        wifiNameView.setText(ssid);
    }
}
