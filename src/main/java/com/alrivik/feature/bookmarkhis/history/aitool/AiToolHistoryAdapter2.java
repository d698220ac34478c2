/*
 * Adapts date-grouped AI tool history into an expandable list: groups are the entries of
 * historyData.mDates and each group's rows come from getHistoryByGroup. getChildView binds one row
 * by working out a title, colouring the first keyword match, choosing the type label and file
 * icon, and switching edit mode. Each row keeps an exposure listener in its R.id.ui_auto tag, and
 * reportItemExposure throttles it to one report per 500 ms. Selection lives on the items
 * themselves, so the checkboxes, getSelectItem, isSelectAll and the select-all methods all read or
 * write the same flags.
 */
package com.alrivik.feature.bookmarkhis.history.aitool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import history.search.SearchHistoryManager;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.aitool.cms.AiToolHistoryTypeConfigStore;
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean;
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryAdapter;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import app.aitool.AiToolListener;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class AiToolHistoryAdapter2 extends BaseHistoryAdapter {
    /**
     * Declares no methods, yet reportItemExposure casts the stored listener to AiToolViewListener,
     * so any listener passed to setItemListener must be an AiToolViewListener.
     */
    interface ItemListener {

    }

    /**
     * getGroup, getGroupCount, getChild and getIndexByPosition use this without a null check,
     * while getChildrenCount, getSelectItem, changeSelectAllStatus and isSelectAll return early or
     * 0 when it is null.
     */
    public  SearchHistoryManager.DateGroupedList<AiToolHistoryResponseBean.HistoryItem> historyData;
    private final Context context;

    /**
     * Read only while a row binds, so a new keyword shows after the rows are bound again, for
     * instance after notifyDataSetChanged.
     */
    private String searchKeyword;

    /**
     * When false, every bound row hides its type label whatever its AI type is.
     */
    private boolean showAiLabel = true;

    /**
     * Handed to every row together with that row's index across all groups.
     */
    private final AiToolListener itemCallback;

    /**
     * When null, exposure timestamps still advance but nothing is reported.
     */
    private ItemListener itemListener;

    /**
     * Keeps a reference to the caller's grouped list rather than a copy, so later changes to it
     * show once the list rebinds.
     */
    public AiToolHistoryAdapter2(Context context, SearchHistoryManager.DateGroupedList<AiToolHistoryResponseBean.HistoryItem> date, AiToolListener historyAdapterItemCallback) {
        this.context = context;
        historyData = date;
        itemCallback = historyAdapterItemCallback;
    }
    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setShowAiLabel(boolean showAiLabel) {
        this.showAiLabel = showAiLabel;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<AiToolHistoryResponseBean.HistoryItem> historyItems = historyData.getHistoryByGroup(groupPosition);
        return historyItems.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only freshly created rows get the attach listener, so a recycled row keeps the one it
        // already has and never gains a second.
        if (convertView == null) {
            convertView = new AiToolHisItemView(context);
            // The exposure listener kept in the tag leaves the window's observer while the row is
            // detached and goes back on when it is attached again.
            convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing before adding keeps the listener registered once if it is already
                    // on this observer.
                    ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) v.getTag(R.id.ui_auto);
                    if (listener != null) {
                        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                        v.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) v.getTag(R.id.ui_auto));
                }
            });
        }
        AiToolHisItemView historyView = (AiToolHisItemView) convertView;
        List<AiToolHistoryResponseBean.HistoryItem> historyItems = historyData.getHistoryByGroup(groupPosition);
        final AiToolHistoryResponseBean.HistoryItem item = historyItems.get(childPosition);

        AiHistoryViewData aiHistoryViewData = new AiHistoryViewData();
        aiHistoryViewData.setData(item);
        aiHistoryViewData.setChildIndex(childPosition);
        aiHistoryViewData.setGroupIndex(groupPosition);

        // An empty query leaves the title empty unless the type is AI_READ. Then the redirect
        // url's title parameter is used, e.g. ?title=Report gives Report, and with no such
        // parameter the fixed fallback text is used.
        String title = item.getQuery();
        boolean isValidTitle = !TextUtils.isEmpty(title);
        if (!isValidTitle) {
            if (item.getBizInfo() != null && TextUtils.equals(item.getBizInfo().getAiType(), "AI_READ")) {
                String redirectUrl = item.getRedirectUrl();
                String matchedTitle = null;
                if (redirectUrl != null) {
                    matchedTitle = URLUtil.getParamFromUrl(redirectUrl, "title");
                }
                if (TextUtils.isEmpty(matchedTitle)) {
                    matchedTitle = "文件总结";
                }
                title = matchedTitle;
            }
        }
        // The plain title is always set first; a spanned copy replaces it only when the keyword is
        // found.
        historyView.setTitle(title);
        historyView.setData(aiHistoryViewData);
        if (!TextUtils.isEmpty(searchKeyword) && !TextUtils.isEmpty(title)) {
            int start = -1;
            // Compares case-insensitively at each offset and stops at the first hit. With a
            // 5-character title and a 3-character keyword, i runs 0..2; a keyword longer than the
            // title runs no iterations and highlights nothing.
            for (int i = 0; i + searchKeyword.length() <= title.length() && start < 0; i++) {
                if (title.regionMatches(true, i, searchKeyword, 0, searchKeyword.length())) {
                    start = i;
                }
            }
            if (start >= 0) {
                SpannableString spannedTitle = new SpannableString(title);
                // Only the first match, found in the title itself, is coloured, e.g. "Abc abc" with
                // keyword "ABC" colours 0..3.
                spannedTitle.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue")), start, start + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                historyView.setTitle(spannedTitle);
            }
        }
        historyView.setUrl(item.getRedirectUrl());
        // Each bind resets the row height from the history_item_height dimension.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.history_item_height));
        historyView.setLayoutParams(layoutParams);
        // Flattens the position across groups so the callback sees one running index.
        int index = getIndexByPosition(groupPosition, childPosition);
        historyView.bindCallback(itemCallback, index);
        // The checkbox mirrors item.isSelected(), the same flag that getSelectItem and isSelectAll
        // read.
        if (isEditMode()) {
            historyView.switchToEditMode();
            historyView.setCheckBoxelected(item.isSelected());
        } else {
            historyView.switchToNormalMode();
        }
        // A label shows only when the config store has a non-empty title for this type. Unknown
        // types, a null bizInfo or a null type hide it.
        if (showAiLabel && item.getBizInfo() != null && item.getBizInfo().getAiType() != null) {
            String typeStr = item.getBizInfo().getAiType();
            AiToolHistoryTypeConfigStore config = AiToolHistoryTypeConfigStore.INSTANCE;
            if (!TextUtils.isEmpty(config.getTitleForType(typeStr))) {
                historyView.setTagText(true, config.getTitleForType(typeStr));
            } else {
                historyView.setTagText(false, "");
            }
        } else {
            historyView.setTagText(false, "");
        }
        // File info needs both a name and a format. A format that matches none of the groups below
        // gets the unknown icon.
        if (item.getFileResource() != null && !TextUtils.isEmpty(item.getFileResource().getFileName()) && !TextUtils.isEmpty(item.getFileResource().getFormat())) {
            String fileName = item.getFileResource().getFileName();
            String format = item.getFileResource().getFormat();
            Drawable fileDrawable;
            if (StringUtils2.equalsIgnoreCaseLength(format, "pdf")) {
                fileDrawable = ResourceUtil.getDrawable("history_ai_pdf_sub.png");
            } else if (StringUtils2.equalsIgnoreCaseLength(format, "xlsx") || StringUtils2.equalsIgnoreCaseLength(format, "xls") || StringUtils2.equalsIgnoreCaseLength(format, "csv") || StringUtils2.equalsIgnoreCaseLength(format, "xlsm")) {
                fileDrawable = ResourceUtil.getDrawable("history_ai_excel_sub.png");
            } else if (StringUtils2.equalsIgnoreCaseLength(format, "ppt") || StringUtils2.equalsIgnoreCaseLength(format, "pptx")) {
                fileDrawable = ResourceUtil.getDrawable("history_ai_ppt_sub.png");
            } else if (StringUtils2.equalsIgnoreCaseLength(format, "txt")) {
                fileDrawable = ResourceUtil.getDrawable("history_ai_txt_sub.png");
            } else if(StringUtils2.equalsIgnoreCaseLength(format, "doc") || StringUtils2.equalsIgnoreCaseLength(format, "docx")) {
                fileDrawable = ResourceUtil.getDrawable("history_ai_word_sub.png");
            }else {
                fileDrawable = ResourceUtil.getDrawable("history_ai_unknow_sub.png");
            }
            historyView.setInfo(true, fileName, fileDrawable);
        } else {
            historyView.setInfo(false, "", null);
        }
        // Runs last on each bind, after all the content setters.
        historyView.onThemeChanged();
        // Captures this binding's data and positions, and fires on every global layout pass of the
        // row's view tree.
        ViewTreeObserver.OnGlobalLayoutListener exposeRunnable = () -> {
            reportItemExposure(this, historyView, aiHistoryViewData, groupPosition, childPosition);
        };
        // A recycled view still carries the listener of its previous binding in its tag; swap it out
        convertView.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) convertView.getTag(R.id.ui_auto));
        convertView.getViewTreeObserver().addOnGlobalLayoutListener(exposeRunnable);
        // Stored so the attach listener and the next bind of this view can find it and remove it.
        convertView.setTag(R.id.ui_auto, exposeRunnable);

        return historyView;
    }

    /**
     * Static, so it reads the listener from the adapter passed in. Suppose the last report was at
     * 400 ms: a layout at 1000 ms gives delt 600 and reports, then one at 1300 ms gives delt 300
     * and is skipped. The timestamp moves even when no listener is set.
     */
    private static void reportItemExposure(final AiToolHistoryAdapter2 adapter, final AiToolHisItemView view, final AiHistoryViewData data, final int groupPosition, final int childPosition) {
        long current = System.currentTimeMillis();
        long laseExpoTimestamp = view.getLastExpoTime();
        long delt = current - laseExpoTimestamp;
        // Report at most once per 500 ms for the same view
        if (delt > 500) {
            view.setLastExpoTime(current);
            if (adapter.itemListener != null) {
                ((AiToolViewListener) adapter.itemListener).aiToolView.reportItemExposure(data, groupPosition, childPosition);
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Gives 0 both when there is no data and when a group has no list.
        if (historyData != null && historyData.getHistoryByGroup(groupPosition) != null) {
            return historyData.getHistoryByGroup(groupPosition).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A group object is the date entry at that position in mDates.
        return historyData.mDates.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return historyData.mDates.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Built by the same base helper as getHeader, so the pinned header and the inline group
        // row look alike.
        return getHistoryGroupView(context, historyData, convertView, groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getHeader(View convertView, int groupPosition) {
        // Shares getHistoryGroupView with getGroupView.
        return getHistoryGroupView(context, historyData, convertView, groupPosition);
    }

    /**
     * Adds up the sizes of all earlier groups, with a null group counting as 0. For groups of
     * sizes 3 and 2, position (2,1) gives 3+2+1=6.
     */
    public int getIndexByPosition(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return childPosition;
        } else {
            int index = 0;
            for (int i = 0; i < groupPosition; i++) {
                if (historyData.getHistoryByGroup(i) != null) {
                    index = index + historyData.getHistoryByGroup(i).size();
                }
            }
            return index + childPosition;
        }
    }

    /**
     * Returns null when there is no data and an empty list when nothing is selected. Each entry
     * records group and child positions as they are at the time of the call.
     */
    public List<AiHistoryViewData> getSelectItem() {
        if (historyData == null) {
            return null;
        }
        List<AiHistoryViewData> itemList = new ArrayList<>();
        int groupSize = historyData.mDates.size();
        for (int i = 0; i < groupSize; i++) {
            List<AiToolHistoryResponseBean.HistoryItem> historyItems = historyData.getHistoryByGroup(i);
            if (historyItems != null && !historyItems.isEmpty()) {
                for (int k = 0; k < historyItems.size(); k++) {
                    AiToolHistoryResponseBean.HistoryItem item = historyItems.get(k);
                    if (item.isSelected()) {
                        AiHistoryViewData aiHistoryViewData = new AiHistoryViewData();
                        aiHistoryViewData.setData(item);
                        aiHistoryViewData.setChildIndex(k);
                        aiHistoryViewData.setGroupIndex(i);
                        itemList.add(aiHistoryViewData);
                    }
                }
            }
        }
        return itemList;
    }
    /**
     * 只会修改子视图的选中状态
     */
    private void changeSelectAllStatus(boolean isSelectAll) {
        if (historyData == null) {
            return;
        }
        int groupSize = historyData.mDates.size();
        for (int i = 0; i < groupSize; i++) {
            List<AiToolHistoryResponseBean.HistoryItem> historyItems = historyData.getHistoryByGroup(i);
            if (historyItems != null && !historyItems.isEmpty()) {
                for (AiToolHistoryResponseBean.HistoryItem historyItem : historyItems) {
                    historyItem.setSelected(isSelectAll);
                }
            }
        }
    }
    /**
     * Gives false for null data, but true when every group is empty or missing, since there is no
     * unselected item to find.
     */
    public boolean isSelectAll() {
        if (historyData == null) {
            return false;
        }
        int groupSize = historyData.mDates.size();
        for (int i = 0; i < groupSize; i++) {
            List<AiToolHistoryResponseBean.HistoryItem> historyItems = historyData.getHistoryByGroup(i);
            if (historyItems != null && !historyItems.isEmpty()) {
                for (AiToolHistoryResponseBean.HistoryItem historyItem : historyItems) {
                    if (!historyItem.isSelected()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * Set search keyword, if null or empty doesn't match it
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
    /**
     * Marks every item selected, then rebinds so every checkbox shows it.
     */
    public void setSelectAll() {
        changeSelectAllStatus(true);
        notifyDataSetChanged();
    }
    /**
     * Clears every item's flag, then rebinds the rows.
     */
    public void unSelectAll() {
        changeSelectAllStatus(false);
        notifyDataSetChanged();
    }
}
