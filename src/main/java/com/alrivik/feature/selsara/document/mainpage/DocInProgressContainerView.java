/*
 * Shows document tasks in a bottom panel, 3/5 of the screen tall, over a translucent black
 * backdrop. The panel holds a title with a hidden tip, a close icon, a scrolling task list and a
 * hidden retry-all button. The list presenter fills the list through setListAdapter and toggles
 * the tip and the button through setTipVisible and setRetryVisible. Clicks on the backdrop or the
 * close icon call exitToMainPage, and the button calls retryAll. These handlers cast the presenter
 * to DocInProgressListPresenter, so setPresenter must receive that class, and while it is null,
 * clicks do nothing.
 */
package com.alrivik.feature.selsara.document.mainpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;

public class DocInProgressContainerView extends FrameLayout implements DocListView {

    private RecyclerView listView;
    private TextView retryButton;
    private ImageView closeView;
    private DocItemActionListener presenter;
    private TextView tipView;

    public DocInProgressContainerView(@NonNull Context context) {
        super(context);
        setBackgroundColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
        // Integer math multiplies before dividing, so a 2400px tall screen gives 2400 * 3 / 5 =
        // 1440px.
        int height = ScreenInfo.getHeight() * 3 / 5;
        FrameLayout container = new FrameLayout(context);
        // Two corner radii are 24dp and two are zero, on a white fill.
        container.setBackground(ResourceUtil.createRoundDrawable(
                DimenUtil.dp(24),
                DimenUtil.dp(24),
                0,
                0,
                Color.WHITE
        ));
        // The panel has a fixed height and is pinned to the bottom of this full-screen view, so
        // the area above it stays the dimmed, clickable backdrop.
        LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        containerLp.gravity = Gravity.BOTTOM;
        addView(container, containerLp);

        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        title.setText(ResourceUtil.getString(R.string.DocInProgressContainerView_a88edb77));
        title.setTextColor(ColorUtil.withAlpha(0.86f, Color.BLACK));
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        titleContainer.addView(title, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipView = new TextView(context);
        tipView.setText(ResourceUtil.getString(R.string.DocInProgressContainerView_074f0dd3));
        tipView.setTextColor(ColorUtil.withAlpha(0.5f, Color.BLACK));
        tipView.setTextSize(11);
        LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLp.leftMargin = DimenUtil.dp(10);
        titleContainer.addView(tipView, tipLp);

        // The tip starts hidden and appears only when setTipVisible(true) is called.
        tipView.setVisibility(GONE);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = DimenUtil.dp(20);
        titleLp.topMargin = DimenUtil.dp(32);
        titleLp.gravity = Gravity.TOP | Gravity.LEFT;
        container.addView(titleContainer, titleLp);

        closeView = new ImageView(context);
        closeView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.doc_upload_close_icon));
        LayoutParams lp = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.topMargin = DimenUtil.dp(29);
        lp.rightMargin = DimenUtil.dp(20);
        container.addView(closeView, lp);
        closeView.setOnClickListener(v -> {
            if (presenter != null) {
                ((DocInProgressListPresenter) presenter).exitToMainPage();
            }
        });
        // consume clicks on the panel so they don't reach the dimmed background
        container.setOnClickListener(v -> {
        });
        // This backdrop listener fires only for taps outside the panel, because the panel's own
        // empty listener takes taps inside it.
        setOnClickListener(v -> {
            if (presenter != null) {
                ((DocInProgressListPresenter) presenter).exitToMainPage();
            }
        });

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        LayoutParams listLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        listLp.leftMargin = DimenUtil.dp(20);
        listLp.rightMargin = DimenUtil.dp(20);
        // The 71dp top margin keeps the list below the title row and close icon. The 5dp bottom
        // margin is the value setRetryVisible restores when the button is hidden.
        listLp.topMargin = DimenUtil.dp(71);
        listLp.bottomMargin = DimenUtil.dp(5);
        container.addView(listView, listLp);

        retryButton = new TextView(context);
        retryButton.setText(ResourceUtil.getString(R.string.DocInProgressContainerView_c3d69ea8));
        retryButton.setTextSize(16);
        retryButton.setTextColor(0xFFFF594D);
        retryButton.setGravity(Gravity.CENTER);
        int radius = DimenUtil.dp(12);
        retryButton.setBackground(ResourceUtil.createRoundDrawable(
                radius,
                radius,
                radius,
                radius,
                ColorUtil.withAlpha(0.1f, 0xFFFF594D)
        ));
        LayoutParams buttonLp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(50));
        // The button starts hidden and its bottom margin is 12dp. The list's bottom margin must
        // match its visibility, which setRetryVisible keeps in step.
        retryButton.setVisibility(GONE);
        buttonLp.gravity = Gravity.BOTTOM;
        buttonLp.leftMargin = DimenUtil.dp(20);
        buttonLp.rightMargin = DimenUtil.dp(20);
        buttonLp.bottomMargin = DimenUtil.dp(12);
        container.addView(retryButton, buttonLp);
        retryButton.setOnClickListener(v -> {
            if (presenter != null) {
                ((DocInProgressListPresenter) presenter).retryAll();
            }
        });
    }

    /**
     * The adapter is built and owned by the list presenter. This view only attaches it to the
     * RecyclerView.
     */
    @Override
    public void setListAdapter(DocInProgressAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setPresenter(DocItemActionListener presenter) {
        this.presenter = presenter;
    }

    public void setTipVisible(boolean visible) {
        tipView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The visibility change between GONE and VISIBLE requests the layout pass that also applies
     * the new list margin. When visibility is unchanged, the margin already has the matching
     * value.
     */
    public void setRetryVisible(boolean visible) {
        retryButton.setVisibility(visible ? VISIBLE : GONE);
        // The list was added with FrameLayout params, so once it is attached this check passes and
        // the margin is edited in place.
        if (listView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams listLp = (LayoutParams) listView.getLayoutParams();
            if (visible) {
                // A margin of 62dp is the 50dp button height plus its 12dp bottom margin, so the
                // last rows stay above the button.
                listLp.bottomMargin = DimenUtil.dp(62);
            } else {
                listLp.bottomMargin = DimenUtil.dp(5);
            }
        }
    }
}
