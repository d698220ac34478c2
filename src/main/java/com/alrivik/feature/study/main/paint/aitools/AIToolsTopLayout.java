/*
 * Lays out the erase window's top bar as one horizontal row: a back icon, a logo picked from the
 * task title, and a weighted filler whose right edge holds a share icon. Clicking the back icon
 * posts the view model's undo signal, and clicking the share icon posts its redo signal. Each
 * click then queues a click stat on a ThreadManager thread. Both stats use "object_remover" common
 * params with a function_name derived from the title, so the title decides the logo and the stat
 * value alike.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.eraser.stats.EraserStatHelper;
import app.scan3.ScanTaskBuilder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class AIToolsTopLayout extends LinearLayout {

    /**
     * Shared with the window; it receives the undo and redo signals from the two icons.
     */
    private final PaintViewModel viewModel;
    /**
     * Source of the title that picks both the logo and the function_name stat value.
     */
    private final ScanTaskBuilder request;

    public AIToolsTopLayout(@NonNull Context context, ScanTaskBuilder request, PaintViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        this.request = request;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int densityValue = ResourceUtil.sDensityValue;

        ImageView ivBack = new ImageView(getContext());
        final LayoutParams params1 = new LayoutParams(DimenUtil.dpToPx(32f), DimenUtil.dpToPx(32f));
        params1.leftMargin = DimenUtil.dpToPx(20f);
        ivBack.setImageResource(R.drawable.icon_ai_paint_back);
        addView(ivBack, params1);
        // The signal is posted at once in the click handler, and only the stat work is queued, so
        // building the map does not run inside the handler.
        ivBack.setOnClickListener(v -> {
            viewModel.getUndoSignal().post(null);
            ThreadManager.post(() -> {
                Map<String, String> commStats = EraserStatHelper.buildCommonParams(request, "object_remover");
                HashMap<String, String> stats = new HashMap<>(commStats);

                // Same mapping as the window: "human_remover" gives "passerby",
                // "watermark_remover" gives "watermark", and anything else, null included, gives
                // "eraserall".
                String title = request.getTitle();
                if ("human_remover".equals(title)) {
                    stats.put("function_name", "passerby");
                } else if ("watermark_remover".equals(title)) {
                    stats.put("function_name", "watermark");
                } else {
                    stats.put("function_name", "eraserall");
                }
                StatAgent.click(StatEvent.create("page_visual_eraser_func", "func_result_back_click",
                        SpmUtils.joinWithDots("visual", "eraser_act", "func_result_back", "click"), "visual"), stats);
            });
        });

        ImageView ivLogo = new ImageView(getContext());
        ivLogo.setScaleType(ImageView.ScaleType.FIT_START);
        // The logo is looked up by file name through ResourceUtil; an unknown or null title gets
        // the general remove image.
        if ("human_remover".equals(request.getTitle())) {
            ivLogo.setImageDrawable(ResourceUtil.getDrawable("erase_passerby.png"));
        } else if ("watermark_remover".equals(request.getTitle())) {
            ivLogo.setImageDrawable(ResourceUtil.getDrawable("filter_watermark.png"));
        } else {
            ivLogo.setImageDrawable(ResourceUtil.getDrawable("general_remove.png"));
        }
        // The logo has a fixed 28dp height and a wrapped width, and FIT_START keeps the scaled
        // image against the left side of its bounds.
        final LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(28f));
        params2.leftMargin = DimenUtil.dpToPx(13f);
        addView(ivLogo, params2);

        FrameLayout middleLayout = new FrameLayout(getContext());
        // A width of 0 with weight 1 makes this frame take all the space left after the back icon
        // and logo, which pushes the share icon to the far right.
        addView(middleLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        final FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(32f), DimenUtil.dpToPx(32f));
        params3.rightMargin = DimenUtil.dpToPx(20f);
        // Inside the filler frame, END combined with CENTER_VERTICAL anchors the icon to the right
        // edge, 20dp in, and centers it vertically in the frame.
        params3.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        ImageView ivFeedback = new ImageView(getContext());
        ivFeedback.setImageResource(R.drawable.icon_ai_share);
        middleLayout.addView(ivFeedback, params3);
        // Posts the redo signal, then queues the share click stat with the same title mapping as
        // the back icon.
        ivFeedback.setOnClickListener(v -> {
            viewModel.getRedoSignal().post(null);

            ThreadManager.post(() -> {
                Map<String, String> commStats = EraserStatHelper.buildCommonParams(request, "object_remover");
                HashMap<String, String> stats = new HashMap<>(commStats);

                String title = request.getTitle();
                if ("human_remover".equals(title)) {
                    stats.put("function_name", "passerby");
                } else if ("watermark_remover".equals(title)) {
                    stats.put("function_name", "watermark");
                } else {
                    stats.put("function_name", "eraserall");
                }
                StatAgent.click(StatEvent.create("page_visual_eraser_func", "func_result_share_click",
                        SpmUtils.joinWithDots("visual", "eraser_act", "func_result_share", "click"), "visual"), stats);
            });
        });
    }
}
