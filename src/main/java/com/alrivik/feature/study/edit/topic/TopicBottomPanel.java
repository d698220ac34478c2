package com.alrivik.feature.study.edit.topic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.view.BottomPanel;
import com.alrivik.feature.study.edit.view.BottomPanelBase;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.cylerio.topic.PaperTopicController;
import app.sysinfo.DimenUtil;

/**
 * The bottom panel of the topic (question box) modes: TOPIC_ADJUST and ADD_WRONG show cancel,
 * select all, the box count and confirm; CROP_ADD_FINISH shows its item row (manual select, add
 * wrong). Every click becomes one action on the view model's PaperTopicController.
 */
public class TopicBottomPanel extends BottomPanelBase {

    /** One item of the panel's row; the action names the controller event it posts. */
    public static class TopicItem {
        public static final String ACTION_MANUAL_SELECT = "manual_select";
        public static final String ACTION_ADD_WRONG = "add_wrong";

        public final String action;
        public final int titleRes;

        public TopicItem(String action, int titleRes) {
            this.action = action;
            this.titleRes = titleRes;
        }
    }

    public static final TopicItem manualSelectItem = new TopicItem(TopicItem.ACTION_MANUAL_SELECT, R.string.topic_panel_manual_select);
    public static final TopicItem addWrongItem = new TopicItem(TopicItem.ACTION_ADD_WRONG, R.string.topic_panel_add_wrong);

    @Nullable
    private final List<TopicItem> items;
    private CyleRioViewModel viewModel;
    private LinearLayout rootView;
    private TextView countView;
    private TextView selectAllView;
    private boolean allSelected;

    public TopicBottomPanel(Context context, BottomPanel.Type type, @Nullable List<TopicItem> items) {
        super(context, type);
        this.items = items;
    }

    public void bind(@NonNull CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
        PaperTopicController controller = viewModel.getTopicController();
        if (controller != null) {
            // Bound to the panel's own lifecycle, so the count stops updating once it is destroyed.
            controller.getTopicCount().observe(this, count -> updateCount(count));
        }
    }

    public View getView() {
        if (rootView == null) {
            rootView = createView();
        }
        return rootView;
    }

    private LinearLayout createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = DimenUtil.dpToPx(16f);
        layout.setPadding(padding, 0, padding, 0);
        layout.setMinimumHeight(DimenUtil.dpToPx(64f));
        if (items != null) {
            for (TopicItem item : items) {
                TextView itemView = createText(ResourceUtil.getString(item.titleRes));
                itemView.setGravity(Gravity.CENTER);
                itemView.setOnClickListener(v -> onItemClick(item));
                layout.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            return layout;
        }
        TextView cancelView = createText(ResourceUtil.getString(R.string.cancel));
        cancelView.setOnClickListener(v -> postAction(getController() == null ? null : getController().getCancelAction(), "button", null));
        layout.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        selectAllView = createText(ResourceUtil.getString(R.string.topic_panel_select_all));
        selectAllView.setOnClickListener(v -> onSelectAllClick());
        LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        selectParams.leftMargin = DimenUtil.dpToPx(24f);
        layout.addView(selectAllView, selectParams);

        countView = createText("");
        countView.setGravity(Gravity.CENTER);
        layout.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        TextView confirmView = createText(ResourceUtil.getString(R.string.confirm));
        confirmView.setOnClickListener(v -> onConfirmClick());
        layout.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private TextView createText(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    private void updateCount(Integer count) {
        if (countView != null) {
            countView.setText(String.valueOf(count == null ? 0 : count));
        }
    }

    @Nullable
    private PaperTopicController getController() {
        return viewModel == null ? null : viewModel.getTopicController();
    }

    private void onItemClick(TopicItem item) {
        PaperTopicController controller = getController();
        if (controller == null) return;
        if (TopicItem.ACTION_MANUAL_SELECT.equals(item.action)) {
            postAction(controller.getCropAction(), "button", null);
        } else if (TopicItem.ACTION_ADD_WRONG.equals(item.action)) {
            postAction(controller.getAddWrongAction(), "button", null);
        }
    }

    /** The controller selects all only for the name "selected"; any other name resets the selection. */
    private void onSelectAllClick() {
        PaperTopicController controller = getController();
        if (controller == null) return;
        allSelected = !allSelected;
        postAction(controller.getAllAction(), "button", allSelected ? "selected" : "unselected");
    }

    /** TOPIC_ADJUST confirms the regroup; ADD_WRONG adds the selected boxes to the wrong-question book. */
    private void onConfirmClick() {
        PaperTopicController controller = getController();
        if (controller == null) return;
        if (type == BottomPanel.Type.TOPIC_ADJUST) {
            postAction(controller.getReorganizeAction(), "menu", null);
        } else if (type == BottomPanel.Type.ADD_WRONG) {
            postAction(controller.getIncorQuestBookAction(), "menu", null);
        }
    }

    private void postAction(@Nullable EventLiveData<ActionContract.ActionParams2> action, String source, @Nullable String name) {
        if (action == null) return;
        ActionContract.ActionParams2 params = new ActionContract.ActionParams2();
        params.put(ActionContract.ActionParams2.KEY1, source);
        if (name != null) {
            params.put(ActionContract.ActionParams2.NAME, name);
        }
        Map<String, String> statMap = Collections.singletonMap("panel", type.getStatName());
        params.put(ActionContract.ActionParams2.STAT_MAP, statMap);
        action.post(params);
    }
}
