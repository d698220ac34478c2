/*
 * Builds the bottom toolbar of the result screen and keeps it in step with the view model. Each
 * toolbar button emits on its own view-model stream and then emits getRefItem, while the two
 * rounded cards emit only their own stream. Select-all also flips the select-all state and logs a
 * stat event. Observers on page index, word count, select-all state and back-enabled state are
 * bound to the dispatcher and decide which sections show and whether the layout and navigation bar
 * use grey or white.
 */
package com.alrivik.feature.study.main.universal.result.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.universal.result.ResultParamsBuilder;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.LifecycleDispatcher;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import ui.drawable.ShapeDrawables;

@SuppressLint("ViewConstructor")
public class UniversalResultBottomLayout extends FrameLayout {
    private final UniversalResultViewModel viewModel;
    private final Activity activity;
    /**
     * Used only to build stat parameters for the select-all events.
     */
    private final CameraResultBuilder.QrResultBuilder resultInfo;

    public UniversalResultBottomLayout(Activity activity, UniversalResultViewModel viewModel, CameraResultBuilder.QrResultBuilder resultInfo, LifecycleDispatcher dispatcher) {
        super(activity);
        this.activity = activity;
        this.resultInfo = resultInfo;
        setBackgroundColor(Color.parseColor("#F4F4F4"));
        this.viewModel = viewModel;
        // Inflated with a null root, so the XML root's own layout params are dropped and addView
        // below supplies MATCH_PARENT in both directions.
        final View rl_identify_bottom = inflate(activity, R.layout.layout_universal_result_bottom, null);
        View ll_identify_bottom = rl_identify_bottom.findViewById(R.id.ll_identify_bottom);
        View ll_word_bottom = rl_identify_bottom.findViewById(R.id.ll_paint);
        View ll_image_fix_bottom = rl_identify_bottom.findViewById(R.id.ll_image_fix);
        View wordForBottom = rl_identify_bottom.findViewById(R.id.ll_word_bottom);
        View ll_all_check = rl_identify_bottom.findViewById(R.id.ll_all_check);
        View ll_copy = rl_identify_bottom.findViewById(R.id.ll_copy);
        View ll_search = rl_identify_bottom.findViewById(R.id.ll_search);
        View ll_export_word = rl_identify_bottom.findViewById(R.id.ll_export_word);
        View ll_scan = rl_identify_bottom.findViewById(R.id.ll_scan);
        TextView textAllCheck = rl_identify_bottom.findViewById(R.id.tv_all_check);
        ll_word_bottom.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 8f));
        ll_image_fix_bottom.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 8f));
        // The two rounded white cards emit a null payload on their own streams and, unlike the
        // toolbar buttons, do not emit getRefItem.
        ll_word_bottom.setOnClickListener(v -> viewModel.getWordItem().emit(null));
        ll_image_fix_bottom.setOnClickListener(v -> viewModel.getSentenceItem().emit(null));
        ll_all_check.setOnClickListener(v -> {
            // If no select-all state has been set yet, the tap logs nothing and changes no state,
            // but it still emits getRefItem below.
            Pair<Boolean, Boolean> selected = viewModel.getSelectAllState().getValue();
            if (selected != null) {
                // A TRUE first value means everything is selected now, so this tap cancels, and it
                // is logged as the cancel event before the state flips.
                if (Boolean.TRUE == selected.first) {
                    // 取消全选
                    Map<String, String> statMap = new HashMap<>(ResultParamsBuilder.buildStatParams(resultInfo, viewModel));
                    StatAgent.onEvent(
                            StatEvent.create("page_visual_result", "sellect_all_cancel_click",
                                    SpmUtils.joinWithDots(
                                            "visual",
                                            "common_result",
                                            "sellect_all_cancel",
                                            "click"
                                    ),
                                    "visual"),
                            statMap);
                } else {
                    // 全选
                    Map<String, String> statMap = new HashMap<>(ResultParamsBuilder.buildStatParams(resultInfo, viewModel));
                    StatAgent.onEvent(
                            StatEvent.create("page_visual_result", "sellect_all_click",
                                    SpmUtils.joinWithDots(
                                            "visual",
                                            "common_result",
                                            "sellect_all",
                                            "click"
                                    ),
                                    "visual"),
                            statMap);
                }
                // Flips first and always sets second to TRUE. For example, (true, false) becomes
                // (false, true), and (false, false) becomes (true, true).
                viewModel.getSelectAllState().setValue(new Pair<>(selected.first != Boolean.TRUE, Boolean.TRUE));
            }
            viewModel.getRefItem().emit(null);
        });
        ll_copy.setOnClickListener(v -> {
            viewModel.getTranslateItem().emit(null);
            viewModel.getRefItem().emit(null);
        });
        ll_search.setOnClickListener(v -> {
            viewModel.getSearchItem().emit(null);
            viewModel.getRefItem().emit(null);
        });
        ll_export_word.setOnClickListener(v -> {
            viewModel.getFormulaItem().emit(null);
            viewModel.getRefItem().emit(null);
        });
        ll_scan.setOnClickListener(v -> {
            viewModel.getQuestionItem().emit(null);
            viewModel.getRefItem().emit(null);
        });
        addView(rl_identify_bottom, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Page 0 shows the identify bar and any other index hides it. A null index is ignored.
        viewModel.getPageIndex().observe(dispatcher, idx -> {
            if (idx == null) return;
            ll_identify_bottom.setVisibility(idx == 0 ? VISIBLE : GONE);
            setWordBottomVisible(wordForBottom);
        });
        // A word count change only affects the word bar and background, which are recomputed from
        // both current values.
        viewModel.getWordCount().observe(dispatcher, cnt -> {
            setWordBottomVisible(wordForBottom);
        });
        viewModel.getSelectAllState().observe(dispatcher, selected -> {
            // Shows the cancel label while first is TRUE and the select-all label otherwise.
            textAllCheck.setText(Boolean.TRUE == selected.first ? "取消全选" : "全选");
        });
        // When back is not enabled, the whole layout is hidden and the background and navigation
        // bar are forced to white. When it is enabled, they are recomputed from page and word
        // count.
        viewModel.getBackEnabled().observe(dispatcher, canBack -> {
            setVisibility(canBack == Boolean.TRUE ? VISIBLE : GONE);
            if (canBack == Boolean.TRUE) {
                setWordBottomVisible(wordForBottom);
            } else {
                setNormalBackgound(false);
            }
        });
    }

    /**
     * true selects the #F4F4F4 grey and false selects white, for both this layout and the
     * activity's navigation bar, always with dark icons.
     */
    private void setNormalBackgound(boolean backWhiteBg) {
        Activity act = activity;
        if (backWhiteBg) {
            setBackgroundColor(Color.parseColor("#F4F4F4"));
            NavigationBarManager.getInstance().applyNavBarStyle(act, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
        } else {
            setBackgroundColor(Color.WHITE);
            NavigationBarManager.getInstance().applyNavBarStyle(act, Color.WHITE, NaviBarIconMode.DARK);
        }
    }

    /**
     * Reads both values at call time, so any observer can call it. Example: page 1 with 3 words
     * shows the word bar on grey, page 1 with 0 or null words hides it and turns white, and page 0
     * hides it and stays grey.
     */
    private void setWordBottomVisible(View wordForBottom) {
        Integer wordCount = viewModel.getWordCount().getValue();
        Integer pageIdx = viewModel.getPageIndex().getValue();
        wordForBottom.setVisibility(wordCount != null && wordCount > 0 && pageIdx != null && pageIdx == 1 ? VISIBLE : GONE);
        // A true value here passes false below, which selects white.
        boolean backWhiteBg = (wordCount == null || wordCount == 0) && pageIdx != null && pageIdx == 1;
        setNormalBackgound(!backWhiteBg);
    }
}
