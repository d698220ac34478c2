/*
 * Full-size layer that shows an open folder by stacking a FolderBgView card, a LauncherView grid
 * and a container for drag layers, in that order. Heights depend on whether more than 10 widgets
 * are passed in. The back key and touches outside the folder card go to the presenter (showFolder,
 * openFolder) instead of the children. Touches are dropped while a navigation animation runs.
 * setContentOffsetY moves the card and the grid vertically together.
 */
package com.alrivik.feature.navigation.folder;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import presenter.BasePresenter;
import app.navigation.folder.FolderLauncherView;
import app.navigation.folder.FolderPresenterContract;
import app.navigation3.NavigationPageView;

import com.alrivik.feature.navigation.animlayer.NavigationAnimManager;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class FolderLayer extends FrameLayout implements FolderLauncherView, ThemeChangeListener, View.OnClickListener {

    private final List<WidgetInfo> widgets;
    private LauncherView launcherView;
    private View bgView;
    /**
     * Strip at the card's bottom that does not count as inside the folder.
     */
    private int bgBottomMargin;
    /**
     * Space below the card where touches still count as outside while the edit view shows.
     */
    private int listBottomGap;

    private FolderPresenterContract presenter;

    public FolderLayer(@NonNull Context context, List<WidgetInfo> widgets, boolean showAddBtn) {
        super(context);
        this.widgets = widgets;
        // More than 10 widgets gives a 267dp grid on a 287dp card, otherwise 188dp on 208dp; the
        // card is 20dp taller in both cases.
        boolean bigFolder = widgets != null && widgets.size() > 10;
        final int gridHeight = ResourceUtil.dpToPx(bigFolder ? 267 : 188);
        final int margin = ResourceUtil.dpToPx(20);
        bgView = new FolderBgView(getContext());
        int expectedHeight = ResourceUtil.dpToPx(bigFolder ? 287 : 208);
        addView(bgView, new LayoutParams(LayoutParams.MATCH_PARENT, expectedHeight));
        launcherView = new LauncherView(getContext(), showAddBtn, showAddBtn);
        launcherView.setGridPadding(ResourceUtil.dpToPx(15), ResourceUtil.dpToPx(14), ResourceUtil.dpToPx(15), 0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, gridHeight);
        params.leftMargin = margin;
        params.rightMargin = margin;

        addView(launcherView, params);
        FrameLayout frameContainer = new FrameLayout(getContext());
        // Added last so dragged items draw above the grid.
        addView(frameContainer);
        launcherView.setDragLayerContainer(frameContainer);
        listBottomGap = ResourceUtil.dpToPx(60);
        bgBottomMargin = ResourceUtil.dpToPx(10);
    }

    public void setContentOffsetY(int offset) {
        // The card sits 10dp above the grid's offset.
        bgView.setTranslationY(offset - ResourceUtil.dpToPx(10));
        launcherView.setTranslationY(offset);
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        this.presenter = (FolderPresenterContract) basePresenter;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up, but showFolder runs only on up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                presenter.showFolder();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false drops the gesture for as long as any animation runs.
        if (NavigationAnimManager.getInstance().hasRunningAnimation()) {
            return false;
        }
        boolean touchFolder;

        if (!presenter.isLauncherEditing()) {
            final float eventY = event.getY();
            // Inside means between the card's top and its bottom minus bgBottomMargin; with
            // translation 100px, height 600px and margin 30px, Y from 100 to 670 counts.
            touchFolder = eventY <= bgView.getTranslationY() + (bgView.getHeight() - bgBottomMargin)
                    && eventY >= bgView.getTranslationY();
        } else {
            touchFolder = true;
        }


        // while editing, touches below the folder background are passed through as well
        if (!touchFolder && presenter.isEditViewShowing()) {
            final float eventY = event.getY();
            int gap = listBottomGap;
            // With more than 10 items the gap is 0, so any touch below the card counts.
            if (launcherView != null && launcherView.getLauncherGridAdapter() != null && launcherView.getLauncherGridAdapter().getCount() > 10) {
                gap = 0;
            }
            touchFolder = eventY > bgView.getTranslationY() + bgView.getHeight() + gap;
        }

        // Outside touches are consumed; only the up event calls openFolder.
        if (!touchFolder && !presenter.isEnterNaviEdit()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                presenter.openFolder();
                return true;
            }
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // An inside up event clears the enter-edit flag before normal dispatch.
                presenter.setEnterNaviEdit(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public View getFolderBgView() {
        return bgView;
    }

    @Override
    public NavigationPageView getLauncherView() {
        return launcherView;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the layer itself call openFolder.
        if (v == this) {
            presenter.openFolder();
        }
    }
}
