/*
 * Header row above the history list, with three visual states. The normal state shows the title,
 * an expand arrow, a clear icon and a divider. Edit mode swaps these for a layout with clear and
 * finish texts, and the folded state points the arrow down and hides the clear icon and divider.
 * Clicks reach the owning InputHistoryView by casting the listener to InputHistoryViewTitleAdapter
 * and calling that view's presenter. Fold changes are also saved in SearchPageModel.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import app.ai.search.SearchPageModel;

public class QkEvoInputHistoryTitle extends FrameLayout implements View.OnClickListener, ThemeChangeListener {

    private TextView titleText;
    private TextView clearText;
    private TextView splitText;
    private TextView finishText;
    private LinearLayout clearLayout;
    private ImageView expandIcon;
    private ImageView clearIcon;
    private FrameLayout lineView;
    /**
     * Changed only through setEditMode; clicks do not set it themselves but ask the presenter.
     */
    private boolean editMode;
    private TitleListener listener;
    /**
     * False means expanded, which matches the 180-degree arrow rotation set in the constructor.
     */
    private boolean listFold = false;

    public QkEvoInputHistoryTitle(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.qkevo_search_input_history_title, this, true);
        titleText = (TextView) this.findViewById(R.id.qkevo_input_history_title_tv);
        titleText.getPaint().setFakeBoldText(true);
        expandIcon = (ImageView) this.findViewById(R.id.iv_expand);
        clearText = (TextView) this.findViewById(R.id.qkevo_input_history_title_clear_tv);
        splitText = (TextView) this.findViewById(R.id.qkevo_input_history_title_split_tv);
        finishText = (TextView) this.findViewById(R.id.qkevo_input_history_title_finish_tv);
        clearLayout = (LinearLayout) this.findViewById(R.id.qkevo_input_history_title_clear_layout);
        clearIcon = (ImageView) this.findViewById(R.id.qkevo_input_history_title_clear_iv);
        lineView = (FrameLayout) this.findViewById(R.id.line_view);
        // 初始未编辑状态
        clearIcon.setVisibility(VISIBLE);
        clearLayout.setVisibility(GONE);
        lineView.setVisibility(VISIBLE);
        clearIcon.setOnClickListener(this);
        expandIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
        expandIcon.setRotation(180);
    }

    /**
     * Also detaches the clear and finish listeners, so the hidden texts cannot fire clicks.
     */
    private void restoreNormalView(){
        clearLayout.setVisibility(INVISIBLE);
        clearIcon.setVisibility(VISIBLE);
        lineView.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        expandIcon.setVisibility(VISIBLE);
        clearText.setOnClickListener(null);
        finishText.setOnClickListener(null);
    }

    /**
     * When isEditing is true it optionally clears the history and then calls onEnterEditMode; when
     * it is false it calls onExitEditMode with the view's anchor. Nothing happens without a
     * listener.
     */
    private void dispatchEditAction(boolean isEditing, boolean realClear) {
        if (listener != null) {
            InputHistoryView historyView = ((InputHistoryViewTitleAdapter) listener).view;
            if (isEditing) {
                if (realClear) {
                    // Clearing runs before the edit-mode call, so the presenter sees an
                    // already-cleared history.
                    historyView.presenter.onClearHistory();
                }
                historyView.presenter.onEnterEditMode();
            } else {
                historyView.presenter.onExitEditMode(InputHistoryView.getAnchorView(historyView));
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isListFold() {
        return listFold;
    }

    /**
     * The clear icon passes the current editMode, the clear text asks for a real clear, and the
     * finish text passes true without clearing; the title and the arrow toggle folding.
     */
    public void onClick(View v) {
        if (v == clearIcon) {
            dispatchEditAction(isEditMode(), false);
        } else if (v == clearText) {
            dispatchEditAction(true, true);
        } else if (v == finishText) {
            dispatchEditAction(true, false);
        } else if (v == expandIcon || v == titleText) {
            // 折叠状态统一恢复未编辑样式
            restoreNormalView();
            setListFold(!listFold);
            if (listener != null) {
                boolean folded = listFold;
                InputHistoryView historyView = ((InputHistoryViewTitleAdapter) listener).view;
                historyView.presenter.onFoldChanged(folded);
                historyView.setListFold(folded);
            }
        }
    }

    public void onThemeChanged() {
        titleText.setTextColor(ResourceUtil.getColor("Text_Grey2", 1.0F));
        clearText.setTextColor(ResourceUtil.getColor("Warning_Red", 1.0F));
        finishText.setTextColor(ResourceUtil.getColor("Text_Black", 1.0F));
        splitText.setBackgroundColor(ResourceUtil.getColor("Line", 1.0F));
        expandIcon.setImageDrawable(ResourceUtil.loadDrawable("search_page_history_more.png"));
        clearIcon.setImageDrawable(ResourceUtil.getDrawable("searchpage_input_history_clear.png"));
        clearIcon.setColorFilter(ResourceUtil.getColor("Text_Grey2", 1.0F));
        expandIcon.setColorFilter(ResourceUtil.getColor("Text_Grey2", 1.0F));
        lineView.setBackgroundColor(ResourceUtil.getColor("Line", 1.0F));
    }

    public void setEditMode(boolean editMode) {
        // Repeating the current state does nothing, so listeners are not attached twice.
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        if (editMode) {
            clearLayout.setVisibility(VISIBLE);
            clearIcon.setVisibility(INVISIBLE);
            lineView.setVisibility(GONE);
            titleText.setVisibility(GONE);
            expandIcon.setVisibility(GONE);
            clearText.setOnClickListener(this);
            finishText.setOnClickListener(this);
        } else {
            restoreNormalView();
        }
    }

    /**
     * Only a real change updates the views and the saved model. Folding calls restoreNormalView
     * and then hides the clear icon and divider again, because restoreNormalView makes them
     * visible.
     */
    public void setListFold(boolean listFold) {
        if (this.listFold == listFold) {
            return;
        }
        this.listFold = listFold;
        if (listFold) {
            expandIcon.setRotation(0);
            // 折叠状态统一恢复未编辑样式
            restoreNormalView();
            clearIcon.setVisibility(INVISIBLE);
            lineView.setVisibility(GONE);
        } else {
            expandIcon.setRotation(180);
            clearIcon.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        }
        SearchPageModel.INSTANCE.setInputHistoryFolded(listFold);
    }

    public void setListener(TitleListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; listeners are cast to InputHistoryViewTitleAdapter to reach the history
     * view.
     */
    public interface TitleListener {
    }
}
