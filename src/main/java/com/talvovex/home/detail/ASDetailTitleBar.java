/*
 * Builds the detail page's top bar as a horizontal row padded down by the status bar height: a
 * logo, a back button, a flexible spacer, then search, more and a close button at the right end.
 * It only creates and styles views; callers reach each one through the getters to add click
 * handling or change visibility. The logo gets no image here and the close button starts hidden.
 * Search visibility comes from a PelreTo setting whose default of 1 shows it.
 */
package com.talvovex.home.detail;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import cms.PelreTo;
import app.sysinfo.DimenUtil;
import app.keyboard.StatusBarHelper;

public class ASDetailTitleBar extends LinearLayout {
    private ImageView backView;
    private ImageView logoView;
    private ImageView moreView;
    private ImageView searchView;
    private ImageView closeView;

    public ASDetailTitleBar(@NonNull Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The minimum height equals getDefaultHeight, 60 dp plus the status bar, so the row has 60
        // dp below the top padding.
        setMinimumHeight(getDefaultHeight());

        // The top padding equals the status bar height, so the buttons sit below the status bar.
        setPadding(DimenUtil.dpToPx(10), StatusBarHelper.getStatusBarHeight(), DimenUtil.dpToPx(10), 0);

        // A 24 dp icon with 10 dp padding on every side gives a button of 24 + 2 x 10 = 44 dp
        // square, a tap area larger than the icon.
        int btnRealSize = DimenUtil.dpToPx(24);
        int btnPadding = DimenUtil.dpToPx(10);
        int btnRealWidth = btnRealSize + btnPadding * 2;
        {
            logoView = new ImageView(getContext());
            // Height is fixed at 24 dp and width follows the drawable's aspect ratio once a caller
            // sets an image.
            logoView.setAdjustViewBounds(true);
            FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24f));
            rlp.gravity = Gravity.CENTER_VERTICAL;
            addView(logoView, rlp);
        }


        backView = new ImageView(getContext());
        backView.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
        addView(backView, new LinearLayout.LayoutParams(btnRealWidth, btnRealWidth));

        Space space = new Space(getContext());
        // A zero-size spacer with weight 1 takes all leftover width, pushing search, more and
        // close to the right end.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, 0, 1f);
        addView(space, llp);

        searchView = new ImageView(getContext());
        // A value of 1 shows the search button; any other value hides it and its space collapses.
        int searchEnable = PelreTo.getInt("ai_studio_search_enable", 1);
        searchView.setVisibility(searchEnable == 1 ? VISIBLE :GONE);
        searchView.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
        llp = new LinearLayout.LayoutParams(btnRealWidth, btnRealWidth);
        llp.rightMargin = DimenUtil.dpToPx(2f);
        addView(searchView, llp);

        moreView = new ImageView(getContext());
        moreView.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
        addView(moreView, new LinearLayout.LayoutParams(btnRealWidth, btnRealWidth));


        // The close button is 36 x 32 dp with a 10 dp right margin: a white icon on an 8 dp
        // rounded background.
        closeView = new ImageView(getContext());
        closeView.setPadding(DimenUtil.dpToPx(6), DimenUtil.dpToPx(4), DimenUtil.dpToPx(6), DimenUtil.dpToPx(4));
        closeView.setVisibility(GONE);
        llp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(32));
        llp.rightMargin = DimenUtil.dpToPx(10);
        addView(closeView, llp);

        backView.setImageDrawable(ResourceUtil.getDrawable("as_back_24.png"));
        searchView.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.as_detail_search_24));
        moreView.setImageDrawable(ResourceUtil.getDrawable("as_more_24.png"));
        closeView.setImageDrawable(ResourceUtil.getTintedDrawable("icon_close_24.png", 0xFFFFFFFF));

        int closeViewRadius = DimenUtil.dpToPx(8);
        closeView.setBackground(ResourceUtil.getRoundRectDrawable(closeViewRadius, closeViewRadius, closeViewRadius, closeViewRadius, ResourceUtil.getColor("White_Constant20")));
    }

    /**
     * Static, so callers can reserve the bar's space before building it; the status bar height is
     * read on each call.
     */
    public static int getDefaultHeight() {
        return DimenUtil.dpToPx(60) + StatusBarHelper.getStatusBarHeight();
    }

    public ImageView getBackView() {
        return backView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public ImageView getMoreView() {
        return moreView;
    }

    public ImageView getSearchView() {
        return searchView;
    }
}
