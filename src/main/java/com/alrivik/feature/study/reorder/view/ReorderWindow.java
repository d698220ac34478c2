/*
 * Hosts the reorder screen as a window. Its vertical layout holds a top bar with a back icon and a
 * centered title, the ReorderView grid in the middle, and a full-width bottom button. The back
 * icon calls the callback's onBackPressed and the bottom button calls its complete, while the grid
 * receives the reorder data's items and the same callback. The window turns off swipe gestures,
 * uses an opaque white status bar with dark icons, and reports a fixed page name and spm with
 * extras built from the reorder data.
 */
package com.alrivik.feature.study.reorder.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.reorder.ReorderContext;
import app.stat4.ExtraPageInfo;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import java.util.Map;

public class ReorderWindow extends AbsWindow implements ExtraPageInfo, ReorderWindowHost {

    private app.reorder.ReorderView callback;
    private FrameLayout topBar;
    private LinearLayout contentLayout;
    private TextView bottomButton;
    private ReorderContext reorderData;

    public ReorderWindow(Context context, ReorderContext reorderData, app.reorder.ReorderView callback) {
        super(context);
        setWindowGroup("camera");
        this.callback = callback;
        this.reorderData = reorderData;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Content goes into the layer container supplied by AbsWindow, not into the window
        // directly.
        getLayerContainer().addView(contentLayout);
        topBar = new FrameLayout(context);
        // Index 0 keeps the top bar first, above the grid added at index 1 and the button appended
        // last.
        contentLayout.addView(topBar, 0, new FrameLayout.LayoutParams(-1, -2));
        FrameLayout backIconContainer = new FrameLayout(context);
        topBar.addView(backIconContainer, new FrameLayout.LayoutParams(-2, -2));
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        ImageView backIcon = new ImageView(context);
        backIcon.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        backParams.leftMargin = DimenUtil.dpToPx(25);
        backParams.topMargin = DimenUtil.dpToPx(18);
        backParams.bottomMargin = DimenUtil.dpToPx(20);
        backParams.rightMargin = DimenUtil.dpToPx(25);
        backParams.gravity = Gravity.LEFT | Gravity.TOP;
        backIconContainer.addView(backIcon, backParams);

        TextView title = new TextView(context);
        title.setTextColor(0xDD000000);
        title.setText(ResourceUtil.getString(R.string.ReorderWindow_2aa94d92));
        title.setTextSize(16);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        titleLayoutParams.gravity = Gravity.CENTER;
        topBar.addView(title, titleLayoutParams);

        backIcon.setOnClickListener(v -> callback.onBackPressed());

        // The page index from the reorder data is passed as ReorderView's limit, the item count at
        // which deletion is refused.
        ReorderView reorderView = new ReorderView(context, this.reorderData.getItemModels(), callback, this.reorderData.getPageIndex());
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With weight 1 the grid takes the height left after the top bar and the bottom button,
        // instead of pushing the button off screen.
        gridParams.weight = 1;
        contentLayout.addView(reorderView, 1, gridParams);

        bottomButton = new TextView(context);
        bottomButton.setText(ResourceUtil.getString(R.string.ReorderWindow_3d540741));
        bottomButton.setTextSize(14);
        bottomButton.setTypeface(Typeface.DEFAULT_BOLD);
        bottomButton.setGravity(Gravity.CENTER);
        bottomButton.setTextColor(Color.WHITE);
        int radius = DimenUtil.dpToPx(10);
        bottomButton.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#3B45EF")));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(46));
        buttonParams.gravity = Gravity.CENTER;
        buttonParams.leftMargin = buttonParams.rightMargin = DimenUtil.dpToPx(20);
        // Margins of 10dp above and below and 20dp at the sides keep the 46dp button clear of the
        // grid and the screen edges.
        buttonParams.topMargin = buttonParams.bottomMargin = DimenUtil.dpToPx(10);
        bottomButton.setOnClickListener(v -> callback.complete());
        contentLayout.addView(bottomButton, buttonParams);
        setEnableSwipeGesture(false);
        mStatusBarParam.setTranslucent(false);
        mStatusBarParam.setBackgroundColor(Color.WHITE);
        mStatusBarParam.setDarkIcon(true);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public Map<String, String> getExtras() {
        return reorderData.buildStatParams();
    }

    /**
     * Fixed stat identifiers for this page.
     */
    @Override
    public String getPageName() {
        return "page_visual_sort";
    }

    @Override
    public String getSpm() {
        return "visual.sort";
    }
}
