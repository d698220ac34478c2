/*
 * Shows a one-line status strip for prompt polishing or thinking. The strip holds a status label
 * inside a shimmer layout, the latest text as a marquee inside a fading container, and a view
 * button. updateState is the single place that sets status, text, label, visibility and shimmer;
 * the constructor calls it with status 0, so the strip starts hidden. Tapping the strip in status
 * 2 builds an ASHomeCreatePolishResultLayer from the current label and text, reports an expose
 * event, and sends the layer to the event dispatcher. The layer's onClosed override reports a
 * close event, and statParams goes into the parameters of both events.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import message.EventDispatcher;
import message.MessageIds;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.stats.CreateStatReporter;
import app.sysinfo.DimenUtil;
import app.ui.widget.HomeClickListener;
import com.talvovex.base.FadingEdgeLayout;
import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout;
import com.talvovex.home.ASHomeUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.resource.ResourceUtil;

import action.ActionHandler;
import app.card.factory.ItemModel;

import java.util.Map;

/**
 * 润色状态
 */
public class ASHomeCreatePolishView extends LinearLayout {
    /**
     * 润色状态：
     * 0:不显示
     * 1:润色/思考中
     * 2:润色/思考完成
     * 3:润色/思考失败
     */
    private int status = 0;
    /**
     * Holds the last text passed to updateState, so the result dialog can show the full text that
     * the strip shows on only one line. It becomes null after updateState is called with null
     * text.
     */
    private String thinkingText = "";

    private ShimmerFrameLayout shimmerLayout;
    private TextView statusText;
    private FadingEdgeLayout scrollContainer;
    private TextView contentText;
    private ActionHandler dataModel;
    private TextView viewBtn;

    /**
     * Item data added to the statistics parameters. It is null until setStatParams is called.
     */
    private ItemModel statParams;

    public ASHomeCreatePolishView(Context context, ActionHandler dataModel) {
        super(context);
        this.dataModel = dataModel;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        shimmerLayout = new ShimmerFrameLayout(getContext());
        addView(shimmerLayout, new LayoutParams(-2, -2));
        statusText = new TextView(getContext());
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        statusText.getPaint().setFakeBoldText(true);
        statusText.setSingleLine();
        shimmerLayout.addView(statusText, new LinearLayout.LayoutParams(-2, -2));

        scrollContainer = new FadingEdgeLayout(getContext());
        // Width 0 with weight 1 makes the scrolling text take whatever width the status label and
        // the view button leave.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, -2, 1);
        layoutParams.leftMargin = DimenUtil.dp(5);
        layoutParams.rightMargin = DimenUtil.dp(2);
        // Only one edge fades, over 15dp, so marquee text that is cut off blends out instead of
        // stopping hard.
        scrollContainer.setFadeEdges(false, false, false, true);
        scrollContainer.setFadeSizes(0, 0, 0, DimenUtil.dp(15));
        addView(scrollContainer, layoutParams);

        contentText = new TextView(getContext());
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contentText.setSingleLine();
        contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        scrollContainer.addView(contentText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewBtn = new TextView(getContext());
        viewBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        viewBtn.setTypeface(Typeface.DEFAULT_BOLD);
        viewBtn.setSingleLine();
        viewBtn.setText("查看");
        addView(viewBtn, new LinearLayout.LayoutParams(-2, -2));

        statusText.setTextColor(ResourceUtil.getColor("Text_Black"));
        contentText.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        viewBtn.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        setOnClickListener(new HomeClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Taps in any status other than 2 do nothing, so no dialog opens while working,
                // after a failure, or while hidden.
                if (status == 2) {
                    ASHomeCreatePolishResultLayer dialog = new ASHomeCreatePolishResultLayer(getContext(), dataModel) {
                        @Override
                        protected void onClosed() {
                            // super.onClosed() runs first, so the layer is dismissed before the
                            // close event is reported.
                            super.onClosed();
                            // 浮层关闭点击
                            Map<String, String> genParams = CreateStatReporter.buildGenerateParams(ASHomeUtil.getTabInfo(dataModel), statParams);
                            String pageName = "Page_home_create";
                            String eventName = "create_thinking_popup_close";
                            StatEvent event = StatEvent.create(pageName, eventName, SpmUtils.withPrefixAndTwoParts("create", "thinking_popup", "close"));
                            StatAgent.statClick(event, genParams);
                        }
                    };
                    // The dialog title reuses the current status label, such as the completed
                    // label, and the body is thinkingText.
                    dialog.setContent(statusText.getText(), thinkingText);
                    // 浮层展示
                    Map<String, String> genParams = CreateStatReporter.buildGenerateParams(ASHomeUtil.getTabInfo(dataModel), statParams);
                    String pageName = "Page_home_create";
                    String eventName = "create_thinking_popup_expose";
                    StatEvent event = StatEvent.create(pageName, eventName, SpmUtils.withPrefixAndTwoParts("create", "thinking_popup", "expose"));
                    StatAgent.statExpose(event, genParams);
                    // The layer is not shown directly here. It is sent as the message object with
                    // MSG_SHOW_DIALOG_LAYER.
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_DIALOG_LAYER, 0, 0, dialog);
                }
            }
        });
        updateState(false, 0, null);
    }

    public void setStatParams(ItemModel statParams) {
        this.statParams = statParams;
    }

    /**
     * The thinking flag only chooses between the thinking wording and the polishing wording.
     * Status 0 hides the strip, and 1 to 3 show it with the matching label. Any other status still
     * shows the strip, but with an empty label and no view button; for example, updateState(false,
     * 4, "x") shows only "x".
     */
    public void updateState(boolean thinking, int status, String text) {
        this.status = status;
        this.thinkingText = text;
        contentText.setText(text);

        String statusStr = "";
        if (status == 1) {
            setVisibility(VISIBLE);
            statusStr = thinking ? "正在思考" : "正在润色";
        } else if (status == 2) {
            setVisibility(VISIBLE);
            statusStr = thinking ? "思考完成" : "润色完成";
        } else if (status == 3) {
            setVisibility(VISIBLE);
            statusStr = thinking ? "思考失败" : "润色失败";
        }
        statusText.setText(statusStr);

        // This check overrides the visibility set in the branches above, so it alone decides
        // whether the strip is shown.
        if (status == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        // The view button appears only in status 2, the only status in which a tap opens the
        // dialog.
        viewBtn.setVisibility(status == 2 ? VISIBLE : GONE);

        // Status 1 builds a shimmer with base alpha 0.5 and highlight alpha 1, hands it to the
        // layout, and turns the label black. Every other status clears the shimmer from the layout
        // and greys the label.
        if (status == 1) {
            Shimmer shimmer = new Shimmer.a_2()
                .g(1000)
                .setBaseAlpha(0.5f)
                .setHighlightAlpha(1f)
                .f(0)
                .a();
            shimmerLayout.b(shimmer);
            shimmerLayout.c();
            statusText.setTextColor(ResourceUtil.getColor("Text_Black"));
        } else {
            shimmerLayout.d();
            shimmerLayout.b(null);
            statusText.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
    }

    /**
     * Returns the last status passed to updateState, which is 0 right after construction.
     */
    public int getState() {
        return status;
    }

}
