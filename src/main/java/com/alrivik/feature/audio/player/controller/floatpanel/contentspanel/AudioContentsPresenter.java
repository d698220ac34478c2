/*
 * Fills the contents panel list with the subtitles of the play beans and marks the selected entry.
 * The constructor registers itself with the view and attaches an adapter and click listener to the
 * view's ListView, so the view must already be built. setData swaps in a new list and redraws it.
 * Clicks are passed to the parent float-page presenter only after setParentPresenter has been
 * called, and without it rows cannot be selected.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.contentspanel;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.player.controller.floatpanel.AudioFloatPagePresenter;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.sysinfo.DimenUtil;

public class AudioContentsPresenter implements AudioContentsPanelContract.Presenter,
        AdapterView.OnItemClickListener{

    private AudioContentsPanelContract.View mView;
    private AudioFloatPagePresenter mFloatPagePresenter;

    private List<AudioPlayBean> mAudioPlayBeans;
    private Adapter mAdapter;
    /**
     * Position of the highlighted row; it is not checked against the list size, so an out-of-range
     * index simply highlights no row.
     */
    private int mSelectIndex = 0;

    public AudioContentsPresenter(AudioContentsPanelContract.View view) {
        mView = view;
        // Registering first and running init afterwards means the view already holds this
        // presenter by the time the list is wired up.
        mView.setPresenter(this);

        init();
    }

    private void init() {
        mAdapter = new Adapter();
        mView.getListView().setAdapter(mAdapter);
        mView.getListView().setOnItemClickListener(this);
    }

    @Override
    public void setData(List<AudioPlayBean> list, int selectIndex) {
        // Keeps the caller's list reference itself, so later changes to that list show up on the
        // next redraw.
        mAudioPlayBeans = list;
        mSelectIndex = selectIndex;

        mAdapter.notifyDataSetChanged();
    }

    public void setParentPresenter(AudioFloatPagePresenter floatPagePresenter) {
        mFloatPagePresenter = floatPagePresenter;
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so getView is not called until setData supplies data.
            if (mAudioPlayBeans != null) {
                return mAudioPlayBeans.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (mAudioPlayBeans != null) {
                return mAudioPlayBeans.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every row and convertView is ignored; this costs one
            // allocation per visible row.
            TextView text = new TextView(parent.getContext());
            // The bounds check leaves an out-of-range row as a blank, unstyled TextView.
            if (position < mAudioPlayBeans.size() && position >= 0) {
                AudioPlayBean bean = mAudioPlayBeans.get(position);
                if (bean != null) {
                    text.setText(bean.getSubTitle());
                }
                // With a selected index of 2, row 2 is drawn in purple-blue and all other rows in
                // the main gray text colour.
                if (mSelectIndex == position) {
                    text.setTextColor(ResourceUtil.getColor("default_purpleblue"));
                } else {
                    text.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                }
                text.setSingleLine();
                text.setEllipsize(TextUtils.TruncateAt.END);
                // The size is converted from dp to pixels first, so it has to be applied in pixel
                // units.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
                text.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DimenUtil.dpToPx(50f)));
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setBackgroundDrawable(ResourceUtil.getItemBackgroundDrawable());
            }
            return text;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // When no parent presenter is set, the click is ignored and the highlight does not move.
        if (mFloatPagePresenter != null) {
            // Playback of the tapped index starts before the highlight moves to it. For example,
            // tapping row 3 plays bean 3, and the redraw then colours row 3.
            mFloatPagePresenter.playIndex(i);
            mSelectIndex = i;
            mAdapter.notifyDataSetChanged();
        }
    }
}
