/*
 * Builds the contents panel view: a bold title over a ListView of tracks. The constructor inflates
 * the layout, styles the list and then applies theme colours, and that order is needed because
 * onThemeChanged writes to the title view that initViews looks up. The list itself is filled by a
 * presenter that takes it through getListView. The view stores the presenter it is given but never
 * calls it.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.contentspanel;

import presenter.BasePresenter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.player.controller.floatpanel.AbsAudioPanel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class AudioContentsPanel extends AbsAudioPanel implements AudioContentsPanelContract.View {
    private AudioContentsPanelContract.Presenter mPresenter;

    private TextView mTitle;
    private ListView mListView;

    public AudioContentsPanel(@NonNull Context context) {
        super(context);

        initViews();
        onThemeChanged();
    }

    private void initViews() {
        // A click listener makes the panel clickable, so taps on empty panel areas are consumed
        // here instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        LayoutInflater.from(getContext()).inflate(R.layout.audio_contents_panel, this, true);

        mTitle = findViewById(R.id.audio_contents_panel_title);
        mListView = findViewById(R.id.audio_contents_panel_list);
        // Removes the divider, scrollbar and fast scroll, and uses a transparent selector so
        // tapped rows show no default highlight.
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setFastScrollEnabled(false);
        mListView.setSelector(new ColorDrawable(0));

        mTitle.setText(ResourceUtil.getString(R.string.contents));
        mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public int getContentHeight() {
        int height;
        // Before the first measure pass the measured height is 0, so a fixed 380dp is reported
        // instead.
        if (getMeasuredHeight() == 0) {
            height = DimenUtil.dpToPx(380f);
        } else {
            height = getMeasuredHeight();
        }
        return height;
    }

    /**
     * Builds a new rounded background from the theme radius and colour on each call, and recolours
     * the title.
     */
    public void onThemeChanged() {
        int panelRadius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        int backgroundColor = ResourceUtil.getColor("default_panel_white");
        setBackgroundDrawable(new RoundRectDrawable(panelRadius, backgroundColor));

        mTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Throws ClassCastException unless given an AudioContentsPanelContract.Presenter.
        mPresenter = (AudioContentsPanelContract.Presenter) basePresenter;
    }
}
