/*
 * Shows page resources found by sniffing as a tabbed dialog, with one tab per SnifferSection; each
 * row offers play or open, download and save-to-cloud actions. setSniffResult stores the groups,
 * reorders them and marks them stale. refreshTabs, run from show() or from setSniffResult while
 * showing, turns the groups into SniffTab pages, and SnifferAdapter draws each item from its
 * flags, save status and progress. Taps go to the presenter as an ActionType, and the save-all
 * button is then re-evaluated. Save progress comes from SaveToPoller through a listener added in
 * the constructor and removed in dismiss().
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.base.CloudVipHeaderView;
import com.alrivik.feature.clouddrive.dialog.CloudDriveDialogConfig;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPoller;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;
import com.alrivik.ui.listview.ListViewWithMaxHeight;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.lottie.LottieWrapperView;
import com.alrivik.ui.widget.nonslidableviewpager.NonSlidableViewPager;
import com.alrivik.ui.widget.tablayout.ProTabLayout;
import com.ucweb.common.util.thread.ThreadManager;

import assertion.AssertUtil;
import app.sniff.zenvadex.ZenvaDexToast;
import cms.PelreTo;
import collection.CollectionUtils;
import app.clouddrive.coupon.CloudDriveCouponFetcher;
import app.sysinfo.DimenUtil;
import app.fileio2.FileUtils2;
import ui.text.GradientUtils;
import message.EventDispatcher;
import message.MessageIds;
import cloud.prisavia.PlayInfo2;
import cloud.prisavia.SaveTaskInfo;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The constructor builds every view and wires the show and dismiss listeners, so setSniffResult,
 * setPresenter and show all act on a fully built dialog. Subclasses adjust layout through the
 * protected hooks initViews, getMaxVisibleRows, getTabPadding and onTabSelected.
 */
public class SniffDialog extends BaseProDialog
        implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * Set by setSniffResult and cleared by refreshTabs. Because of this, a result is turned into
     * tabs once, even though both show() and setSniffResult call refreshTabs.
     */
    private boolean needsRefresh = false;
    /**
     * False for a restricted result. In that case leading small sections are hidden, the save-all
     * button is gone, and refreshTabs sets only the title text.
     */
    private boolean showTitleHeader = true;
    protected FrameLayout titleContainer;
    protected LinearLayout titleLayout;
    protected TextView titleView;
    /**
     * setSniffResult sorts this object's group list, or removes groups from it, in place, so the
     * caller's result object is changed too.
     */
    protected SnifferItemManager sniffResult;
    /**
     * Every use casts this to SniffFloatPagePresenter, so a presenter of any other type throws
     * ClassCastException at its first callback.
     */
    protected SniffPresenter presenter;
    protected NonSlidableViewPager viewPager;
    /**
     * Taken from the inflated pager in inflateContent and reapplied on every tab rebuild.
     */
    protected LinearLayout.LayoutParams viewPagerParams;
    protected TextView subtitleView;
    protected SnifferTabLayout tabLayout;
    /**
     * Kept in the same order as the tab strip and the result's groups. Index i in all three is the
     * same section, and getCurrentTab relies on that.
     */
    protected final List<SniffTab> tabs = new ArrayList<>();
    protected TextView saveAllButton;
    protected CloudVipHeaderView headerView;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Added to the shared SaveToPoller in the constructor and removed in dismiss(), so a dismissed
     * dialog stops getting progress callbacks.
     */
    private final SaveToPoller.ProgressListener saveToListener;

    /**
     * The order matters here. initViews must fill the view fields before onThemeChange colours
     * them, and the listener field must be set before the poller registration at the end.
     */
    public SniffDialog(Context context) {
        super(context);
        saveToListener = new SniffDialogSaveCallback(this);
        initViews();
        onThemeChange();
        setOnShowListener(this);
        setOnDismissListener(this);
        SaveToPoller.getInstance().addListener(saveToListener);
    }

    /**
     * Caps the rows a tab's list shows before it scrolls. applyAdapter multiplies this by the 54dp
     * row height, so 5.5 gives at most 297dp, with the last row half visible.
     */
    protected float getMaxVisibleRows() {
        return 5.5f;
    }

    /**
     * Adds the member header row, hidden until refreshTabs binds it. Its close and entry listeners
     * both get this dialog, and it joins the theme-changeable widgets so it restyles along with
     * the dialog.
     */
    protected void addVipHeader(ViewGroup container, String entrance) {
        headerView = new CloudVipHeaderView(getContext(), true, new DismissClickListener(this));
        headerView.setVisibility(View.GONE);
        headerView.setOnClickListener(new EntryClickListener(this, entrance));
        container.addView(headerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40.0f)));
        mThemeChangeableWidgets.add(headerView);
    }


    /**
     * Enables the button only when the current tab has an adapter, at least one unsaved item, and
     * a section type other than CLOUD or VIDEO_PAGE. An empty item list counts as all saved, and a
     * null list counts as not saved. Enabling installs a new SaveAllClickListener bound to the
     * current tab.
     */
    private void updateSaveAllButton() {
        // Before the first rebuild there are no tabs, and so no current tab to check.
        if (tabs.size() == 0) {
            return;
        }
        SniffTab currentTab = getCurrentTab();
        boolean isSaveAllDisabled = true;
        if (currentTab.getAdapter() != null) {
            List<SnifferItem> items = currentTab.getAdapter().getItems();
            boolean allSaved = false;
            if (items != null) {
                allSaved = true;
                for (SnifferItem item : items) {
                    if (!item.saved) {
                        allSaved = false;
                        break;
                    }
                }
            }
            // Cloud share links and video pages are never batch-saved, whatever state their items
            // are in.
            isSaveAllDisabled = allSaved || currentTab.getResult().type == SnifferItem.Type.CLOUD
                    || currentTab.getResult().type == SnifferItem.Type.VIDEO_PAGE;
        }
        if (isSaveAllDisabled) {
            // Greying out also removes the listener, so taps on a disabled button do nothing.
            saveAllButton.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            saveAllButton.setOnClickListener(null);
        } else {
            saveAllButton.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            saveAllButton.setOnClickListener(new SaveAllClickListener(this, currentTab));
        }
    }

    /**
     * Returns null only when no tabs exist. Otherwise it maps the strip's selected position
     * straight into tabs.
     */
    protected SniffTab getCurrentTab() {
        if (tabs.isEmpty()) {
            return null;
        }
        int pos = tabLayout.getSelectedTabPosition();
        return tabs.get(pos);
    }

    /**
     * Rebuilds tabs, pages and header text from sniffResult. It returns early for an empty result
     * or when nothing changed since the last build. Each group becomes one SniffTab bound with the
     * largest group size, so all lists get the same height. For example, groups of 2 and 4 items
     * give both tabs 4 rows, or 216dp.
     */
    private void refreshTabs() {
        if (sniffResult == null || sniffResult.isEmpty()) {
            return;
        }
        if (!needsRefresh) {
            return;
        }
        tabLayout.removeAllTabs();
        tabs.clear();
        // Cleared before building, so only a new setSniffResult can trigger another rebuild.
        needsRefresh = false;
        boolean hasVideoTab = false;
        boolean hasAudioTab = false;
        boolean hasMaxResult = false;
        int maxRowSize = 0;
        // This first pass only gathers flags and the largest group size. Each flag stays true once
        // set. hasVideoTab later chooses the save-all text and the header state.
        for (SnifferSection result : sniffResult.getGroups()) {
            if (hasVideoTab || result.type == SnifferItem.Type.VIDEO) {
                hasVideoTab = true;
            }
            if (hasAudioTab || result.type == SnifferItem.Type.AUDIO) {
                hasAudioTab = true;
            }
            if (hasMaxResult || result.type == SnifferItem.Type.CLOUD) {
                hasMaxResult = true;
            }
            final int rowSize = result.items.size();
            if (rowSize > maxRowSize) {
                maxRowSize = rowSize;
            }
        }
        for (int i = 0; i < sniffResult.getGroups().size(); i++) {
            SnifferSection result = sniffResult.getGroups().get(i);
            SniffTab tab = new SniffTab();
            // Every tab gets the same maxRowSize, so switching tabs does not change the list
            // height.
            tab.bind(result, maxRowSize);
            tabs.add(tab);
            ProTabLayout.Tab _tab = tabLayout.newTab();
            _tab.setText(result.title);
            // Only the tab at DEFAULT_INDEX is added as selected.
            tabLayout.addTab(_tab, i == DEFAULT_INDEX);
        }
        // Pages are built on demand. createListView reuses a tab's list if one exists, and turns
        // off scrolling when this dialog is a SnifferToolboxDialog.
        NonSlidableViewPager.ViewProvider vf = new NonSlidableViewPager.ViewProvider() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public View getView(int index) {
                SniffTab tab = tabs.get(index);
                return tab.createListView(getContext(), SniffDialog.this instanceof SnifferToolboxDialog);
            }
        };
        viewPager.setViewProvider(vf);
        // On selection the pager follows the tab, the save-all button is re-evaluated for the new
        // tab, its list is redrawn, and subclasses are told through onTabSelected.
        tabLayout.setOnTabSelectedListener(new ProTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(ProTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(ProTabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(ProTabLayout.Tab tab, boolean byClick) {
                viewPager.setCurrentItem(tab.getPosition());
                refreshButtons(SniffDialog.this);
                getCurrentTab().notifyDataChanged();
                SniffDialog.this.onTabSelected(tab.getPosition());
            }
        });
        // Brings the pager in line with the tab that addTab selected above.
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
        // With a single group the tab strip is hidden, leaving just its list.
        boolean hasMultiCats = tabLayout.getTabCount() > 1;
        tabLayout.setVisibility(hasMultiCats ? View.VISIBLE : View.GONE);
        viewPager.setLayoutParams(viewPagerParams);
        // With an unrestricted result and the remote header flag off, the title and button keep
        // the text from the layout. A restricted result always gets the configured title.
        if (showTitleHeader) {
            if (PelreTo.getBoolean("sniff_panel_header_new_enable", true)) {
                titleView.setText(PelreTo.getString("sniff_panel_list_title_config", "网页中有以下资源"));
                // The key depends on whether any group is VIDEO, and both keys share one fallback
                // text.
                String saveAllButtonText = PelreTo.getString((hasVideoTab ? "sniff_panel_save_all_video" : "sniff_panel_save_all_default"), "一键存网盘");
                saveAllButton.setText(saveAllButtonText);
            }
        } else {
            titleView.setText(PelreTo.getString("sniff_panel_list_title_config", "网页中有以下资源"));
        }
        // The header exists only if initViews called addVipHeader. It is shown and bound here once
        // a result arrives.
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
            CloudDriveDialogConfig.DialogHeaderState state = SnifferSaveHelper.getDialogConfig(hasVideoTab);
            headerView.bind(state.content, state.showUpgrade, state.svipPlusActive);
        }
    }

    // Lets the click listeners outside this class refresh the save-all button.
    static void refreshButtons(SniffDialog dialog) {
        dialog.updateSaveAllButton();
    }

    protected void addToCurrentRow(View view) {
        getCurrentRow().addView(view);
    }

    /**
     * Inflates the dialog body, keeps its views in fields, and styles the tab strip. It must run
     * before onThemeChange, setSniffResult or refreshTabs, because those read these fields without
     * null checks.
     */
    protected void inflateContent(int layoutId, int topOffset) {
        View v = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // Only the top padding is set; the other sides are reset to zero.
        v.setPadding(0, topOffset, 0, 0);
        saveAllButton = (TextView) v.findViewById(R.id.sniff_dialog_save_all_btn);
        saveAllButton.setTypeface(Typeface.DEFAULT_BOLD);
        titleView = (TextView) v.findViewById(R.id.sniff_dialog_title1);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleView = (TextView) v.findViewById(R.id.sniff_dialog_title2);
        titleLayout = (LinearLayout) v.findViewById(R.id.title_layout);
        titleContainer = (FrameLayout) v.findViewById(R.id.sniff_title_container);
        tabLayout = (SnifferTabLayout) v.findViewById(R.id.sniff_diag_tab);
        viewPager = (NonSlidableViewPager) v.findViewById(R.id.sniff_view_pager);
        addToCurrentRow(v);
        // Saved so refreshTabs can reapply the same params to the pager after each rebuild.
        viewPagerParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        tabLayout.setTabTextColors(ResourceUtil.getColor("default_commentstext_gray"), ResourceUtil.getColor("default_maintext_gray"));
        tabLayout.setTabMode(0);
        tabLayout.setDrawBottomLine(true);
        tabLayout.setSelectedTabIndicatorHeight(DimenUtil.dpToPx(5f));
        tabLayout.setSelectedTabIndicatorWidth(DimenUtil.dpToPx(18f));
        tabLayout.setSelectedTabIndicatorRadius(10);
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor("default_purpleblue"));
    }

    /**
     * Hook for subclasses, called after the pager, the buttons and the list have switched to the
     * selected tab. The base version does nothing.
     */
    protected void onTabSelected(int index) {
    }

    /**
     * True dismisses the dialog. False queues a redraw of the save-all button and the current
     * tab's list through ThreadManager instead of running it inline.
     */
    public void dismissOrRefresh(boolean dismiss) {
        if (dismiss) {
            dismiss();
        } else {
            // The queued task calls getCurrentTab(), so it expects at least one tab to exist when
            // it runs.
            ThreadManager.post(2, () -> {
                    updateSaveAllButton();
                    getCurrentTab().notifyDataChanged();
            });
        }
    }

    public void setPresenter(SniffPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Ignores a null or empty result and keeps the previous one. Otherwise it stores the result,
     * marks the tabs stale, and then either hides small leading sections (restricted) or sorts the
     * groups (unrestricted). Tabs are rebuilt now only if the dialog is showing; otherwise show()
     * rebuilds them.
     */
    public void setSniffResult(SnifferItemManager value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        needsRefresh = true;
        showTitleHeader = !value.isRestricted();
        sniffResult = value;
        // Sections are hidden from the front only until the first one with two or more items. With
        // item counts 1, 1, 3, 1, the first two are hidden and the trailing single-item section
        // stays.
        if (!showTitleHeader) {
            List<SnifferSection> removeList = new ArrayList<>();
            for (SnifferSection section : sniffResult.getGroups()) {
                if (section.items.size() >= 2) {
                    break;
                }
                removeList.add(section);
            }
            if (!CollectionUtils.isEmpty(removeList)) {
                // The hidden sections leave the visible groups but are handed back to the result
                // through addHiddenSections.
                sniffResult.getGroups().removeAll(removeList);
                sniffResult.addHiddenSections(removeList);
            }
        } else {
            // Only unrestricted results are sorted. The comparator is given this dialog.
            Collections.sort(sniffResult.getGroups(), new SnifferTypeComparator(this));
        }
        // When playing-video marking is on, asks for the currently playing video. The reply goes
        // to SniffDialogWindowCallback, which holds this dialog.
        if (SnifferSaveHelper.isSignVideoPlayingEnabled()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_QUERY_PLAYING_VIDEO, 0, 0,
                    new SniffDialogWindowCallback(this));
        }
        // A restricted result hides the save-all button entirely.
        saveAllButton.setVisibility(showTitleHeader ? View.VISIBLE : View.GONE);
        // While the dialog is hidden, needsRefresh stays set, and show() does the rebuild later.
        if (isShowing()) {
            refreshTabs();
        }
    }

    protected int getTabPadding() {
        return DimenUtil.dpToPx(20f);
    }

    /**
     * Stops poller callbacks after the base dismissal. The presenter is told separately through
     * onDismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SaveToPoller.getInstance().removeListener(saveToListener);
    }

    /**
     * Adds the member header row only when the remote compliance UI flag is off. The main content
     * always gets its own row, inset 5dp from the top.
     */
    protected void initViews() {
        if (!PelreTo.getBoolean("cms_cloud_save_compliance_uichange_enable", false)) {
            // Each addNewRow call comes before the content placed in getCurrentRow(), so the
            // header and the body get separate rows.
            addNewRow();
            addVipHeader(getCurrentRow(), "sniff");
        }
        addNewRow();
        inflateContent(R.layout.sniff_dialog, DimenUtil.dpToPx(5f));
    }

    /**
     * Forwards the dismiss event to the presenter when one is set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (presenter != null) {
            ((SniffFloatPagePresenter)presenter).onDismiss();
        }
    }

    /**
     * Forwards the show event to the presenter when one is set.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (presenter != null) {
            ((SniffFloatPagePresenter)presenter).onShow();
        }
    }

    /**
     * Also runs from the constructor after initViews, so the title, subtitle and button fields
     * must already be set. It resets the save-all colour to the enabled one, which
     * updateSaveAllButton may grey out again.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subtitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        saveAllButton.setTextColor(ResourceUtil.getColor("default_purpleblue"));
    }

    /**
     * Builds tabs on first show or after a new result, then sets up the save-all button for the
     * selected tab. The button is re-evaluated even when the tabs were not rebuilt.
     */
    @Override
    public void show() {
        super.show();
        refreshTabs();
        updateSaveAllButton();
    }

    /**
     * One page of the dialog, holding a section, its adapter and a list view made on demand. bind
     * may run before or after createListView; whichever comes second calls applyAdapter.
     */
    public class SniffTab {
        private ListViewWithMaxHeight listView;
        private SnifferAdapter adapter;
        private int visibleCount = 0;
        private SnifferSection result;

        /**
         * Before building the adapter, copies progress, status and download task into each item
         * from any task SaveToPoller holds for its url. This lets a reopened dialog show saves
         * that are still running.
         */
        public void bind(SnifferSection result, int maxItemSize) {
            // The assertions reject a null section, a null item list or an empty list.
            AssertUtil.notNull(result);
            AssertUtil.notNull(result.items);
            AssertUtil.isTrue(!result.items.isEmpty());
            this.result = result;
            List<SnifferItem> itemList = result.items;
            if (itemList != null) {
                for (SnifferItem item : itemList) {
                    // Tasks are looked up in the shared poller by the item's url.
                    SaveTaskInfo info = SaveToPoller.getInstance().getTask(item.url);
                    if (info != null) {
                        item.targetProgress = info.progress;
                        // Setting current equal to target means progress already reached is not
                        // animated again.
                        item.currentProgress = item.targetProgress;
                        item.saveStatus = info.status;
                        item.downloadTask = info.playInfo;
                        // Items with a download task, or with a status of 2 or 3, stop showing the
                        // saving state.
                        if (item.downloadTask != null || item.saveStatus == 2 || item.saveStatus == 3) {
                            item.saving = false;
                        }
                    }
                }
            }
            adapter = new SnifferAdapter(itemList);
            // This is the largest group size across all tabs, not this section's own size.
            visibleCount = maxItemSize;
            if (listView != null) {
                applyAdapter();
            }
        }

        /**
         * Sets the list height to 54dp per row for the smaller of visibleCount and
         * getMaxVisibleRows(), applied as both the max height and the layout height. For example,
         * 3 rows give 162dp, and 9 rows are capped at 5.5, giving 297dp.
         */
        private void applyAdapter() {
            listView.setAdapter(adapter);
            float row = visibleCount;
            float V = getMaxVisibleRows();
            if (row >= V) {
                row = V;
            }
            // The pixel value for one row is multiplied by the fractional row count, then
            // truncated to int.
            int maxHeight = (int) (DimenUtil.dpToPx(54.0f) * row);
            listView.setMaxHeight(maxHeight);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = maxHeight;
            listView.setLayoutParams(params);
            adapter.notifyDataSetChanged();
        }

        public SnifferAdapter getAdapter() {
            return adapter;
        }

        public SnifferSection getResult() {
            return result;
        }

        public ListViewWithMaxHeight getListView() {
            return listView;
        }

        /**
         * Creates the list once and returns the same view on later calls, so the pager gets one
         * list per tab. Scrolling is turned off for toolbox dialogs. The adapter and height are
         * reapplied on every call once an adapter is bound.
         */
        public ListViewWithMaxHeight createListView(Context context, boolean isToolboxDialog) {
            if (listView == null) {
                listView = new ListViewWithMaxHeight(context);
                listView.setVerticalScrollBarEnabled(false);
                listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                listView.setDivider(null);
                listView.setDisableScroll(isToolboxDialog);
            }
            if (adapter != null) {
                applyAdapter();
            }
            return listView;
        }

        /**
         * Redraws the rows without rebinding the section. It does nothing before bind.
         */
        public void notifyDataChanged() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds each row in code, keeps its views in a ViewHolder, and rebinds every widget on each
     * getView because rows are recycled. Actions go to the presenter as an ActionType, and the
     * save-all button is refreshed after saves.
     */
    class SnifferAdapter extends BaseAdapter {
        private List<SnifferItem> items;

        public SnifferAdapter(List<SnifferItem> items) {
            this.items = items;
        }

        /** The dialog this adapter belongs to (read by the split-off item/action click listeners). */
        SniffDialog getSnifferDialog() {
            return SniffDialog.this;
        }


        /**
         * Besides returning the item, sets its pending task to redraw this adapter and calls
         * fetchContentLength. This happens on every call, and getView makes one call per bound
         * row. An index past the end, or a null list, gives null.
         */
        @Override
        public SnifferItem getItem(int i) {
            if (items == null || i >= items.size())
                return null;
            final SnifferItem item = items.get(i);
            item.setPendingTask(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
            item.fetchContentLength();
            return item;
        }

        public List<SnifferItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * On first use, builds the row's views once and stores them in a ViewHolder tag. Later
         * calls reuse them. Every listener, text, colour and visibility that varies by item is
         * then set again, because a recycled row still holds the previous item's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Row layout from left to right: icon, a weighted text column, download button,
                // status text, action frame, compliant save button, fast save button. The text
                // column has the title above a line holding the playing animation, a tag and a
                // description.
                LinearLayout v = new LinearLayout(getContext());
                v.setPadding(getTabPadding(), 0, getTabPadding(), 0);
                v.setGravity(Gravity.CENTER_VERTICAL);
                v.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(54.0f)));
                convertView = v;

                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
                lp.rightMargin = DimenUtil.dpToPx(8.0f);
                lp.gravity = Gravity.CENTER;
                v.addView(imageView, lp);

                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                v.addView(linearLayout, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        1.0f));

                TextView textView = new TextView(getContext());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                linearLayout.addView(textView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(0, DimenUtil.dpToPx(1), 0, 0);
                linearLayout.addView(layout, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // The playing animation is created once per row, but each bind hides it until the
                // playing check at the end of getView.
                LottieWrapperView playIconLottie = new LottieWrapperView(getContext());
                playIconLottie.cancelAnimation();
                playIconLottie.setImageDrawable(null);
                playIconLottie.loadAnimation("lottie/sniff/playing", true);
                playIconLottie.setEnableThemeJson(false);
                playIconLottie.setMaxProgress(1f);
                playIconLottie.setRepeatCount(-1);
                LinearLayout.LayoutParams playLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
                playLp.setMargins(0, DimenUtil.dpToPx(1), DimenUtil.dpToPx(2), 0);
                layout.addView(playIconLottie, playLp);
                playIconLottie.play(0, 0);

                TextView playTextView = new TextView(getContext());
                playTextView.setSingleLine(true);
                playTextView.setEllipsize(TextUtils.TruncateAt.END);
                playTextView.setTypeface(Typeface.DEFAULT_BOLD);
                playTextView.setTextColor(ResourceUtil.getColor("default_purpleblue"));
                playTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(10));
                layout.addView(playTextView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView descTextView = new TextView(getContext());
                descTextView.setSingleLine(true);
                descTextView.setEllipsize(TextUtils.TruncateAt.END);
                descTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
                descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(10));
                layout.addView(descTextView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView saveToText = new TextView(getContext());
                saveToText.setText("下载");
                saveToText.setGravity(Gravity.CENTER);
                saveToText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                saveToText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12));
                saveToText.setTypeface(Typeface.DEFAULT_BOLD);
                saveToText.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), ResourceUtil.getColor("default_frame_gray")));
                LinearLayout.LayoutParams saveToTextLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(44), DimenUtil.dpToPx(30));
                saveToTextLp.leftMargin = DimenUtil.dpToPx(8);
                v.addView(saveToText, saveToTextLp);

                final TextView sniffTagTextView = new TextView(getContext());
                sniffTagTextView.setGravity(Gravity.CENTER);
                sniffTagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12));
                LinearLayout.LayoutParams sniffTagLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(50), DimenUtil.dpToPx(30));
                sniffTagLp.leftMargin = DimenUtil.dpToPx(6);
                v.addView(sniffTagTextView, sniffTagLp);

                // The action frame stacks three views in one slot: the regular save button, the
                // loading frame and the progress frame.
                FrameLayout frameLayout = new FrameLayout(getContext());
                FrameLayout.LayoutParams preferredSaveToLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
                preferredSaveToLayoutParams.leftMargin = DimenUtil.dpToPx(8);
                v.addView(frameLayout, preferredSaveToLayoutParams);

                TextView preferredSaveToText = new TextView(getContext());
                preferredSaveToText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11));
                preferredSaveToText.setTypeface(Typeface.DEFAULT_BOLD);
                preferredSaveToText.setGravity(Gravity.CENTER);
                frameLayout.addView(preferredSaveToText, new FrameLayout.LayoutParams(DimenUtil.dpToPx(68), DimenUtil.dpToPx(30)));

                FrameLayout preferredSaveToFrame = new FrameLayout(getContext());
                preferredSaveToFrame.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(8),
                        DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), ResourceUtil.getColor("default_frame_gray")));
                FrameLayout.LayoutParams preferredSaveToFrameLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(68), DimenUtil.dpToPx(30));
                preferredSaveToFrameLayoutParams.gravity = Gravity.CENTER;
                frameLayout.addView(preferredSaveToFrame, preferredSaveToFrameLayoutParams);

                TextView savingText = new TextView(getContext());
                savingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11));
                savingText.setTypeface(Typeface.DEFAULT_BOLD);
                savingText.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams savingTextLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(68), DimenUtil.dpToPx(30));
                savingTextLp.leftMargin = DimenUtil.dpToPx(6);
                v.addView(savingText, savingTextLp);
                // Hidden by default; shown only in compliance mode for unsaved items.
                savingText.setVisibility(View.GONE);

                FrameLayout sniffSaveToFrame = new FrameLayout(getContext());
                FrameLayout.LayoutParams sniffSaveToFrameLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(68), 0);
                sniffSaveToFrameLayoutParams.height = DimenUtil.dpToPx(30f);
                frameLayout.addView(sniffSaveToFrame, sniffSaveToFrameLayoutParams);
                // Hidden until a progress animation or a fast-play save shows it.
                sniffSaveToFrame.setVisibility(View.GONE);

                ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(68), DimenUtil.dpToPx(30));
                // The 0 to 100 range matches the percentages that animateProgress sets.
                progressBar.setMax(100);
                progressBar.setProgressDrawable(getProgressDrawable(false));
                sniffSaveToFrame.addView(progressBar, progressBarLayoutParams);

                TextView progressText = new TextView(getContext());
                FrameLayout.LayoutParams progress = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressText.setGravity(Gravity.CENTER);
                progressText.setTextColor(Color.WHITE);
                progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11));
                progress.gravity = Gravity.CENTER;
                sniffSaveToFrame.addView(progressText, progress);

                TextView fastAction = new TextView(getContext());
                fastAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11));
                fastAction.setTypeface(Typeface.DEFAULT_BOLD);
                fastAction.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams fastActionLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(68), DimenUtil.dpToPx(30));
                fastActionLp.leftMargin = DimenUtil.dpToPx(6);
                v.addView(fastAction, fastActionLp);
                // Hidden unless videoFastSave holds for an unsaved item, or a saved item prefers
                // the fast button.
                fastAction.setVisibility(View.GONE);

                // Holder names differ from the local names. For example, saveToText becomes
                // downloadButton, sniffTagTextView becomes statusText, and savingText becomes
                // compliantSaveButton.
                holder = new ViewHolder();
                holder.root = v;
                holder.icon = imageView;
                holder.titleText = textView;
                holder.playingLottie = playIconLottie;
                holder.tagText = playTextView;
                holder.descText = descTextView;
                holder.downloadButton = saveToText;
                holder.statusText = sniffTagTextView;
                holder.saveButton = preferredSaveToText;
                holder.loadingFrame = preferredSaveToFrame;
                holder.compliantSaveButton = savingText;
                holder.fastSaveButton = fastAction;
                holder.actionFrame = frameLayout;
                holder.progressFrame = sniffSaveToFrame;
                holder.progressBar = progressBar;
                holder.progressText = progressText;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getItem also resets the item's redraw task and starts its content-length fetch on
            // every bind.
            SnifferItem item = getItem(position);
            // videoFastSave shows the fast button for VIDEO items when fast save is on, the user
            // is isZvip or isYvip, and compliance is off. openShow hides the regular save button
            // for such VIDEO items when the user is isYvip, or for every item when compliance is
            // on.
            boolean fastSave = SnifferSaveHelper.isFastSaveEnabled();
            boolean isZvip = MemberModel.getInstance().isZVip();
            boolean isYvip = MemberModel.getInstance().isYVip();
            boolean isvip = isZvip || isYvip;
            boolean isVideoItem = item.type == SnifferItem.Type.VIDEO;
            boolean complianceSwitch = PelreTo.getBoolean("cms_sniff_compliance_switch", false);
            boolean videoFastSave = !complianceSwitch && (isVideoItem && fastSave && (isZvip || isYvip));
            boolean openShow = isVideoItem && fastSave && isYvip || complianceSwitch;
            boolean saveToShow = !openShow;
            // Shared row state is reset before the type-specific branch, so nothing carries over
            // from a recycled row.
            holder.titleText.setText(item.title);
            holder.root.setOnClickListener(null);
            holder.tagText.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            holder.tagText.setPadding(0, 0, DimenUtil.dpToPx(5), 0);
            holder.descText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            holder.loadingFrame.setVisibility(View.GONE);
            holder.progressFrame.setVisibility(View.GONE);
            holder.playingLottie.setVisibility(View.GONE);
            // Tapping a CLOUD row dismisses the dialog first, then asks the presenter to open its
            // url.
            if (item.type == SnifferItem.Type.CLOUD) {
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        if (presenter != null) {
                            ((SniffFloatPagePresenter) presenter).onActionClick(SniffDialog.ActionType.OPEN_URL, item);
                        }
                    }
                });
                holder.tagText.setVisibility(View.GONE);
                holder.descText.setText("分享链接" + " | " + item.url);
                holder.icon.setImageDrawable(ResourceUtil.getSvgDrawable("annex.svg"));
            } else if (item.type == SnifferItem.Type.VIDEO || item.type == SnifferItem.Type.AUDIO) {
                // Video and audio rows use the same remote flag to enable tap-to-play and the play
                // tag.
                boolean showOnlinePlayText = item.type == SnifferItem.Type.VIDEO && PelreTo.getBoolean("sniff_panel_audio_source_play_enable", true);
                boolean showOnlineAudio = item.type == SnifferItem.Type.AUDIO && PelreTo.getBoolean("sniff_panel_audio_source_play_enable", true);
                if (showOnlinePlayText || showOnlineAudio) {
                    holder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                            if (presenter != null) {
                                ((SniffFloatPagePresenter) presenter).onActionClick(SniffDialog.ActionType.PLAY, item);
                            }
                        }
                    });
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setText("在线播放");
                } else {
                    holder.tagText.setVisibility(View.GONE);
                }
                holder.icon.setImageDrawable(ResourceUtil.getSvgDrawable("play.svg"));
                // Shows a size only when it is known, meaning positive; otherwise a fixed fallback
                // text.
                if (item.contentLength > 0) {
                    holder.descText.setText(FileUtils2.formatFileSize(item.contentLength));
                } else {
                    holder.descText.setText("未知大小");
                }
            } else if (item.type == SnifferItem.Type.VIDEO_PAGE) {
                holder.titleText.setText(item.pageTitle);
                boolean isSniffSuccess = PelreTo.getBoolean("sniff_panel_audio_source_play_enable", true) && (item.deepSniffStatus == SnifferItem.DeepSniffStatus.Success);
                holder.root.setOnClickListener(new SnifferActionClickListener(this, isSniffSuccess, item));
                holder.icon.setImageDrawable(ResourceUtil.getSvgDrawable("play.svg"));
                holder.tagText.setVisibility(View.VISIBLE);
                if (PelreTo.getBoolean("sniff_panel_audio_source_play_enable", true) && (item.deepSniffStatus == SnifferItem.DeepSniffStatus.Success) && !TextUtils.isEmpty(item.url)) {
                    holder.tagText.setText("在线播放");
                } else {
                    holder.tagText.setText("视频快查");
                    holder.tagText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                }
                String statusText;
                // Any status other than Failed, Success or Processing gets the not-started text.
                switch (item.deepSniffStatus) {
                    case Failed:
                        statusText = "快查失败";
                        break;
                    case Success:
                        statusText = "快查成功";
                        break;
                    case Processing:
                        statusText = "后台快查中...";
                        break;
                    default:
                        statusText = "未开始";
                        break;
                }
                holder.descText.setText(statusText);
                // Only Failed changes the description colour. Success and Processing keep the grey
                // set during the reset above.
                if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.Failed) {
                    holder.descText.setTextColor(ResourceUtil.getColor("default_warning"));
                }
            } else {
                // The link type comes from the url scheme, checked case-insensitively. A decoder
                // match picks among the thunder, flashget and qqdl prefixes; magnet and ed2k are
                // checked next; any other url, or an empty one, gets the unknown text.
                if (item.isLink) {
                    holder.icon.setImageDrawable(ResourceUtil.getSvgDrawable("annex.svg"));
                    holder.tagText.setVisibility(View.GONE);
                    String linkType;
                    String url = item.url;
                    if (!TextUtils.isEmpty(url)) {
                        if (DownloadLinkDecoder.isDownloadLink(url)) {
                            String lowerUrl = url.toLowerCase();
                            if (lowerUrl.startsWith("thunder://")) {
                                linkType = "迅雷链接";
                            } else if (lowerUrl.startsWith("flashget://")) {
                                linkType = "快车链接";
                            } else if (lowerUrl.startsWith("qqdl://")) {
                                linkType = "旋风链接";
                            } else {
                                linkType = null;
                            }
                        } else if (url.toLowerCase().startsWith("magnet:?")) {
                            linkType = "磁力链";
                        } else if (url.toLowerCase().startsWith("ed2k://")) {
                            linkType = "电驴链接";
                        } else {
                            linkType = "未知链接";
                        }
                    } else {
                        linkType = "未知链接";
                    }
                    holder.descText.setText(linkType + " | " + item.url);
                } else {
                    // Plain files show the view tag only for document extensions. Only DOC items
                    // with such an extension open on tap, and they do so by downloading first.
                    holder.icon.setImageDrawable(ResourceUtil.getSvgDrawable("document.svg"));
                    boolean isDocType = SnifferItem.isDocExtension(item.extension);
                    holder.tagText.setText("在线查看");
                    holder.tagText.setVisibility(isDocType ? View.VISIBLE : View.GONE);
                    if (item.contentLength > 0) {
                        holder.descText.setText(FileUtils2.formatFileSize(item.contentLength));
                    } else {
                        holder.descText.setText("未知大小");
                    }
                    if (item.type == SnifferItem.Type.DOC && isDocType) {
                        holder.root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismiss();
                                if (presenter != null) {
                                    ((SniffFloatPagePresenter) presenter).onActionClick(SniffDialog.ActionType.DOWNLOAD_AND_OPEN, item);
                                }
                            }
                        });
                    }
                }
            }
            // Unsaved items: first the download button is decided, then the regular, fast and
            // compliant save buttons.
            if (!item.saved) {
                // When compliance is off and fast save is on, VIDEO items for an isZvip user get
                // no download button.
                if (!complianceSwitch && isVideoItem && fastSave && isZvip) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadButton.setOnClickListener(null);
                } else {
                    // A plain download is offered only for urls starting with http, ignoring case,
                    // on types other than VIDEO_PAGE and CLOUD, with the remote flag on and
                    // downloadDisabled not set. Otherwise the button reflects the item's download
                    // status: Success offers open, Failed offers a new DOWNLOAD, and other
                    // statuses hide it.
                    boolean supportDownload = item.type != SnifferItem.Type.VIDEO_PAGE && item.type != SnifferItem.Type.CLOUD &&
                            PelreTo.getBoolean("sniff_panel_source_download_enable", true) && (item.url != null && item.url.toLowerCase().startsWith("http".toLowerCase()));
                    if (!supportDownload || item.downloadDisabled) {
                        if (item.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Start) {
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadButton.setText("下载中");
                            holder.downloadButton.setOnClickListener(null);
                        } else if (item.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Pause) {
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadButton.setText("暂停中");
                            holder.downloadButton.setOnClickListener(null);
                        } else if (item.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Success) {
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadButton.setText("打开");
                            // Open here dismisses the dialog only when a presenter is set.
                            holder.downloadButton.setOnClickListener((v) -> {
                                if (presenter != null) {
                                    dismiss();
                                    ((SniffFloatPagePresenter) presenter).onActionClick(SniffDialog.ActionType.OPEN, item);
                                }
                            });
                        } else if (item.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Failed) {
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadButton.setText("下载失败");
                            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (presenter != null) {
                                        ((SniffFloatPagePresenter) presenter).onActionClick(SniffDialog.ActionType.DOWNLOAD, item);
                                    }
                                }
                            });
                        } else {
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.downloadButton.setOnClickListener(null);
                        }
                    } else {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadButton.setText("下载");
                        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (presenter != null) {
                                    ((SniffFloatPagePresenter) presenter).onActionClick(SniffDialog.ActionType.DOWNLOAD, item);
                                }
                            }
                        });
                    }
                }
                // The status text stays hidden for unsaved items until bindActionButtons or
                // onProgressFinished shows it.
                holder.statusText.setVisibility(View.GONE);
                // showCloudIcon only chooses which string resource to use. CLOUD items always get
                // the fixed view text instead.
                boolean cloudDrive = item.type == SnifferItem.Type.CLOUD;
                boolean showCloudIcon = item.type == SnifferItem.Type.VIDEO || item.type == SnifferItem.Type.SEED || item.type == SnifferItem.Type.VIDEO_PAGE;
                if (saveToShow) {
                    String text = ResourceUtil.getString(showCloudIcon ? R.string.video_play_cloud : R.string.sniffer_banner_tip_saveto);
                    text = cloudDrive ? "查看" : text;
                    holder.saveButton.setText(text);
                    holder.saveButton.setGravity(Gravity.CENTER);
                    holder.saveButton.setPadding(DimenUtil.dpToPx(6), 0, DimenUtil.dpToPx(6), 0);
                    // VIP users get a different text colour and the stroked background from
                    // getButtonBackground. The icon below is tinted to the same colour.
                    int color = isvip ? -9879786 : Color.WHITE;
                    holder.saveButton.setTextColor(color);
                    Drawable backgroundShape = getButtonBackground(isvip);
                    holder.saveButton.setBackgroundDrawable(backgroundShape);
                    // With videoFastSave on, the regular button loses its cloud icon; otherwise
                    // the icon is tinted and set to 16dp.
                    if (videoFastSave) {
                        holder.saveButton.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable saveToDrawable = ResourceUtil.getDrawable("video_cloud.svg");
                        if (saveToDrawable != null) {
                            saveToDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                        }
                        saveToDrawable.setBounds(0, 0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
                        holder.saveButton.setCompoundDrawables(saveToDrawable, null, null, null);
                    }
                    // The regular button saves in normal mode. The fast button passes preferred =
                    // true, which stores saveMode 24 on the item.
                    holder.saveButton.setOnClickListener((v) -> {
                        SnifferAdapter.this.performAction(item, cloudDrive, false);
                    });
                    holder.saveButton.setVisibility(View.VISIBLE);
                    holder.actionFrame.setVisibility(View.VISIBLE);
                } else {
                    holder.saveButton.setVisibility(View.GONE);
                    holder.actionFrame.setVisibility(View.GONE);
                }
                // The fast button uses its own background image and text colour, with a 16dp icon.
                if (videoFastSave) {
                    holder.fastSaveButton.setText(ResourceUtil.getString(R.string.video_play_cloud_fast_short));
                    Drawable backgroundShape = ResourceUtil.getDrawable("cloud_drive_sniffer_ssvip_btn_bg.png");
                    int width = DimenUtil.dpToPx(68f);
                    int height = DimenUtil.dpToPx(30f);
                    backgroundShape.setBounds(0, 0, width, height);
                    holder.fastSaveButton.setBackgroundDrawable(backgroundShape);
                    holder.fastSaveButton.setPadding(DimenUtil.dpToPx(6), 0, DimenUtil.dpToPx(6), 0);
                    holder.fastSaveButton.setTextColor(ResourceUtil.getColor("clouddrive_ssvip_button_text_color"));
                    Drawable fastSaveDrawable = ResourceUtil.getDrawable("video_player_loading_btn_ssvip_save.png");
                    int saveDrawableW = DimenUtil.dpToPx(16.0f);
                    fastSaveDrawable.setBounds(0, 0, saveDrawableW, saveDrawableW);
                    holder.fastSaveButton.setCompoundDrawables(fastSaveDrawable, null, null, null);
                    holder.fastSaveButton.setOnClickListener((v) -> {
                        performAction(item, cloudDrive, true);
                    });
                    holder.fastSaveButton.setVisibility(View.VISIBLE);
                } else {
                    holder.fastSaveButton.setVisibility(View.GONE);
                }
                // Compliance mode has its own save button, with the same colour, icon and
                // normal-mode save as the regular one.
                if (complianceSwitch) {
                    String text = cloudDrive ? "查看" : ResourceUtil.getString(R.string.video_cloud_save);
                    holder.compliantSaveButton.setText(text);
                    holder.compliantSaveButton.setPadding(DimenUtil.dpToPx(6), 0, DimenUtil.dpToPx(6), 0);
                    int color = isvip ? -9879786 : Color.WHITE;
                    holder.compliantSaveButton.setTextColor(color);
                    Drawable backgroundShape = getButtonBackground(isvip);
                    holder.compliantSaveButton.setBackgroundDrawable(backgroundShape);
                    Drawable saveToDrawable = ResourceUtil.getDrawable("video_cloud.svg");
                    if (saveToDrawable != null) {
                        saveToDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                    }
                    saveToDrawable.setBounds(0, 0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
                    holder.compliantSaveButton.setCompoundDrawables(saveToDrawable, null, null, null);
                    holder.compliantSaveButton.setOnClickListener((v) -> {
                        performAction(item, cloudDrive, false);
                    });
                    holder.compliantSaveButton.setVisibility(View.VISIBLE);
                } else {
                    holder.compliantSaveButton.setVisibility(View.GONE);
                }
            } else {
                // Saved items skip the save buttons here. The download button, when shown, has no
                // listener, and the result actions come from bindActionButtons below.
                if (isVideoItem && fastSave && isZvip) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadButton.setOnClickListener(null);
                } else {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadButton.setText("下载");
                    holder.downloadButton.setOnClickListener(null);
                }
            }
            // While saving, every save button and the status are hidden, and the action frame
            // shows the looping loading animation. For VIDEO items with fast play enabled, the
            // progress bar replaces the loading animation.
            if (item.saving) {
                holder.compliantSaveButton.setVisibility(View.GONE);
                holder.saveButton.setVisibility(View.GONE);
                holder.fastSaveButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.loadingFrame.setVisibility(View.VISIBLE);
                holder.actionFrame.setVisibility(View.VISIBLE);
                setLoadingView(holder.loadingFrame, true);
                boolean isVideoItemAndOpenedPlayer = item.type == SnifferItem.Type.VIDEO && (VideoUtil.isFastPlayEnabled());
                if (isVideoItemAndOpenedPlayer) {
                    holder.loadingFrame.setVisibility(View.GONE);
                    animateProgress(holder.progressFrame, holder.progressBar, holder.progressText, item, null);
                } else {
                    // Any progress animator still running, kept in the progress frame's tag, is
                    // stopped so it cannot update this recycled row.
                    Object tag = holder.progressFrame.getTag();
                    if (tag instanceof ValueAnimator) {
                        ((ValueAnimator) tag).cancel();
                        ((ValueAnimator) tag).removeAllUpdateListeners();
                    }
                    holder.progressFrame.setVisibility(View.GONE);
                }
            } else {
                // When not saving, progress animates only if progress is enabled, status is 2,
                // progress is below 100, and the save started no longer ago than the remote time
                // (5000 ms by default). For example, a save started 6 s earlier goes straight to
                // its final state.
                boolean isOverTime = System.currentTimeMillis() - item.saveStartTime > PelreTo.getInt("video_cloud_saveto_sniff_progress_animation_time", 5000);
                // saveMode 24, stored by the fast button, makes the fast button the one that later
                // shows the result.
                boolean fastPreferred = item.saveMode == 24;
                TextView preferredSaveTo = fastPreferred ? holder.fastSaveButton : holder.saveButton;
                if (item.progressEnabled && item.saveStatus == 2 && item.currentProgress < 100 && !isOverTime) {
                    preferredSaveTo.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.GONE);
                    holder.loadingFrame.setVisibility(View.GONE);
                    holder.actionFrame.setVisibility(View.VISIBLE);
                    // When the animation reaches its target, onProgressFinished brings back the
                    // button and status. For items already saved, it also binds the result
                    // actions.
                    animateProgress(holder.progressFrame, holder.progressBar, holder.progressText, item,
                            () -> onProgressFinished(preferredSaveTo, holder, fastPreferred, item, isvip));
                } else {
                    // Saved, with no animation to play: any animator is stopped and the result
                    // actions are shown at once.
                    if (item.saved) {
                        Object tag = holder.progressFrame.getTag();
                        if (tag instanceof ValueAnimator) {
                            ((ValueAnimator) tag).cancel();
                            ((ValueAnimator) tag).removeAllUpdateListeners();
                        }
                        preferredSaveTo.setVisibility(View.VISIBLE);
                        holder.loadingFrame.setVisibility(View.GONE);
                        holder.progressFrame.setVisibility(View.GONE);
                        // The action frame holds the regular button, so it is hidden when the fast
                        // button is preferred. bindActionButtons then shows it again.
                        holder.actionFrame.setVisibility(fastPreferred ? View.GONE : View.VISIBLE);
                        setLoadingView(holder.loadingFrame, false);
                        bindActionButtons(holder, item, isvip);
                    } else {
                        Object tag = holder.progressFrame.getTag();
                        if (tag instanceof ValueAnimator) {
                            ((ValueAnimator) tag).cancel();
                            ((ValueAnimator) tag).removeAllUpdateListeners();
                        }
                    }
                }
            }
            // With playing-video marking on, a VIDEO item that is playing and has no ready
            // download task gets the animation and the current-play tag. In every other case both
            // are hidden, which overrides any tag set above.
            if (SnifferSaveHelper.isSignVideoPlayingEnabled()) {
                PlayInfo2 playInfo2 = item.downloadTask;
                boolean allplayerInit = playInfo2 != null && playInfo2.isReady();
                if (item.type == SnifferItem.Type.VIDEO && item.playing && !allplayerInit) {
                    holder.playingLottie.setVisibility(View.VISIBLE);
                    holder.playingLottie.play(0, 0);
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setText("当前播放");
                } else {
                    holder.playingLottie.cancelAnimation();
                    holder.playingLottie.setVisibility(View.GONE);
                    holder.tagText.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Runs at the end of the progress animation. It shows the preferred button and the status
         * again and hides the progress frame. The result actions are bound only if the item is
         * saved by then.
         */
        private void onProgressFinished(TextView preferredSaveTo, ViewHolder viewHolder, boolean fastPreferred,
                                        SnifferItem item, boolean isVip) {
            preferredSaveTo.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.progressFrame.setVisibility(View.GONE);
            viewHolder.actionFrame.setVisibility(!fastPreferred ? View.VISIBLE : View.GONE);
            setLoadingView(viewHolder.loadingFrame, false);
            if (item.saved) {
                bindActionButtons(viewHolder, item, isVip);
            }
        }

        /**
         * Turns the preferred button, fast when saveMode is 24 and regular otherwise, into a
         * result action and hides the other one. A failed save offers a retry. A successful one
         * offers play or view, and the status and description texts are set to match.
         */
        private void bindActionButtons(ViewHolder viewHolder, SnifferItem item, boolean isVip) {
            boolean fastPreferred = item.saveMode == 24;
            viewHolder.actionFrame.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.saveButton.setVisibility(fastPreferred ? View.GONE : View.VISIBLE);
            viewHolder.fastSaveButton.setVisibility(fastPreferred ? View.VISIBLE : View.GONE);
            TextView preferredSaveTo = fastPreferred ? viewHolder.fastSaveButton : viewHolder.saveButton;
            if (item.saveFailed) {
                viewHolder.statusText.setText("保存失败");
                viewHolder.statusText.setTextColor(ResourceUtil.getColor("default_warning"));
                preferredSaveTo.setText("重试");
                preferredSaveTo.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                preferredSaveTo.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f),
                        DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), ResourceUtil.getColor("default_frame_gray")));
                preferredSaveTo.setCompoundDrawables(null, null, null, null);
                // Retry sends SAVE_TO_RETRY and refreshes the save-all button while the dialog
                // stays open.
                preferredSaveTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter != null) {
                            ((SniffFloatPagePresenter) presenter).onActionClick(SniffDialog.ActionType.SAVE_TO_RETRY, item);
                        }
                        refreshButtons(SniffDialog.this);
                    }
                });
            } else {
                viewHolder.statusText.setText("已保存");
                viewHolder.statusText.setTextColor(ResourceUtil.getColor("default_icon_gray"));
                PlayInfo2 playInfo2 = item.downloadTask;
                // A ready download task changes the labels to their play versions and hides the
                // tag.
                boolean allplayerInit = playInfo2 != null && playInfo2.isReady();
                // The description is rewritten only once the item has stopped saving.
                if (!item.saving) {
                    String describe = item.type == SnifferItem.Type.SEED ? CloudDriveCouponFetcher.getDescribe(allplayerInit, allplayerInit ? "磁力链任务提交成功，可快速播放" : "磁力链任务提交成功") :
                            allplayerInit ? "云收藏提交成功，可快速播放" : "云收藏任务提交成功";
                    viewHolder.descText.setText(describe);
                }
                viewHolder.tagText.setVisibility(allplayerInit ? View.GONE : View.VISIBLE);
                String text = allplayerInit ? (VideoUtil.isFastPlayEnabled() ? "立即播" : "播放") : "查看";
                preferredSaveTo.setText(text);
                // The fast button uses the ssvip text colour. The regular one uses the VIP or
                // white colour, as in getView.
                int color = fastPreferred ? ResourceUtil.getColor("clouddrive_ssvip_button_text_color") : (isVip ? -9879786 : Color.WHITE);
                preferredSaveTo.setTextColor(color);
                Drawable backgroundShape;
                if (fastPreferred) {
                    backgroundShape = ResourceUtil.getDrawable("cloud_drive_sniffer_ssvip_btn_bg.png");
                    backgroundShape.setBounds(0, 0, DimenUtil.dpToPx(68), DimenUtil.dpToPx(30));
                } else {
                    backgroundShape = getButtonBackground(isVip);
                }
                preferredSaveTo.setBackgroundDrawable(backgroundShape);
                preferredSaveTo.setCompoundDrawables(null, null, null, null);
                // Every success label dismisses the dialog, then sends OPEN to the presenter, if
                // set.
                preferredSaveTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        if (presenter != null) {
                            ((SniffFloatPagePresenter) presenter).onActionClick(SniffDialog.ActionType.OPEN, item);
                        }
                    }
                });
            }
            // In both outcomes, taps on the progress frame go to SnifferItemClickListener.
            viewHolder.progressFrame.setOnClickListener(new SnifferItemClickListener(this, item));
        }

        /**
         * Sends a save or open action to the presenter. When opened is true (CLOUD items), it
         * dismisses first and sends OPEN_URL. Otherwise preferred chooses SAVE_TO_FAST with
         * saveMode 24, or SAVE_TO with saveMode 1. saveMode is stored even for OPEN_URL. With no
         * presenter nothing is sent, but the save-all button is still refreshed.
         */
        private void performAction(SnifferItem item, boolean opened, boolean preferred) {
            if (presenter != null) {
                if (opened) {
                    dismiss();
                }
                SniffDialog.ActionType actionType = opened ? SniffDialog.ActionType.OPEN_URL : (preferred ?
                        SniffDialog.ActionType.SAVE_TO_FAST : SniffDialog.ActionType.SAVE_TO);
                item.saveMode = preferred ? 24 : 1;
                // With the toast, the presenter is called from onDismissed, after this method has
                // returned.
                if (ZenvaDexToast.shouldShowZenvaDexToast()) {
                    ZenvaDexToast toast = new ZenvaDexToast();
                    toast.showLoadingToast("正在启用云收藏", "toolbox", new ZenvaDexToast.ZenvaDexListener() {
                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onDismissed() {
                            ((SniffFloatPagePresenter) presenter).onActionClick(actionType, item);
                        }

                        @Override
                        public void onConfirmed() {
                        }
                    });
                } else {
                    ((SniffFloatPagePresenter) presenter).onActionClick(actionType, item);
                }
            }
            // This runs right away, so with a toast the button is refreshed before the action is
            // sent.
            refreshButtons(SniffDialog.this);
        }

        /**
         * Empties the frame. When fastAnim is true it then adds a 15x4dp looping animation; false
         * leaves the frame empty.
         */
        private void setLoadingView(FrameLayout rootProcessContainer, boolean fastAnim) {
            rootProcessContainer.removeAllViews();
            if (fastAnim) {
                LottieAnimationViewEx animationView = new LottieAnimationViewEx(getContext());
                animationView.loop(true);
                animationView.setAnimation("lottie/horizontal_loading/data.json");
                // The animation plays only while attached to a window, so removing it from the
                // frame stops it.
                animationView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        animationView.playAnimation();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        animationView.cancelAnimation();
                    }
                });
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(15), DimenUtil.dpToPx(4));
                lp1.gravity = Gravity.CENTER;
                rootProcessContainer.addView(animationView, lp1);
            }
        }

        /**
         * Non-VIP users get a plain 8dp rounded rectangle in a fixed colour.
         */
        private Drawable getButtonBackground(boolean isVip) {
            return isVip ? GradientUtils.createStrokedRoundedDrawable(DimenUtil.dpToPx(8)) :
                    ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), -15903745);
        }

        /**
         * Chooses the SVIP or normal drawable. end selects the version with both corners rounded,
         * which callers use from 98 percent upward.
         */
        private Drawable getProgressDrawable(boolean end) {
            boolean isSVip = MemberModel.getInstance().isSvip();
            return end ? ResourceUtil.getDrawableById(isSVip ? R.drawable.saveto_progressbar_svip_left_right_corner : R.drawable.saveto_progressbar_normal_left_right_corner) :
                    ResourceUtil.getDrawableById(isSVip ? R.drawable.saveto_progressbar_svip_left_corner : R.drawable.saveto_progressbar_normal_left_corner);
        }

        /**
         * Animates from the item's currentProgress to targetProgress, at the remote per-percent
         * duration (20 ms by default). Each step is written back into currentProgress. For
         * example, going from 30 to 80 takes 50 × 20 = 1000 ms. Any earlier animator in the
         * frame's tag is cancelled first.
         */
        private void animateProgress(FrameLayout rootProgress, ProgressBar progressBar, TextView progressText, SnifferItem item,
                                     ProgressCallback progressCallback) {
            rootProgress.setVisibility(View.VISIBLE);
            // The percentage colour follows SVIP status, as the bar drawable does.
            progressText.setTextColor(MemberModel.getInstance().isSvip() ? -9879786 : Color.WHITE);
            int currentProgress = item.currentProgress;
            int targetProgress = item.targetProgress;
            Object tag = rootProgress.getTag();
            int length = targetProgress - currentProgress;
            boolean shouldAnim = length > 0;
            if (tag instanceof ValueAnimator) {
                ((ValueAnimator) tag).cancel();
                ((ValueAnimator) tag).removeAllUpdateListeners();
            }
            // With no forward distance, the final state is drawn at once and the tag is cleared.
            // progressCallback is not called on this path.
            if (!shouldAnim) {
                progressBar.setProgressDrawable(getProgressDrawable(targetProgress >= 98));
                progressBar.setProgress(targetProgress);
                progressText.setText(targetProgress + "%");
                rootProgress.setTag(null);
                return;
            }
            // Starts from the value an earlier, cancelled animation may already have reached.
            ValueAnimator progressAnim = ValueAnimator.ofInt(item.currentProgress, targetProgress);
            rootProgress.setTag(progressAnim);
            progressAnim.setDuration(length * PelreTo.getLong("cloud_save_video_progress_animation_duration", 20L));
            progressAnim.addUpdateListener((animation) -> {
                int progress = (int) animation.getAnimatedValue();
                // Written back so that rebinding this row resumes from the last value shown
                // instead of starting over.
                item.currentProgress = progress;
                progressBar.setProgressDrawable(getProgressDrawable(progress >= 98));
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
                // The callback fires once, on the update that reaches the target.
                if (progressCallback != null && progress == targetProgress) {
                    progressCallback.onProgressEnd();
                }
            });
            progressAnim.start();
        }
    }

    // Invoked once the save progress animation reaches its target.
    private interface ProgressCallback {
        void onProgressEnd();
    }

    /**
     * Views of one row, created once per convert view in getView and kept in its tag.
     * loadingFrame, progressFrame and saveButton all sit inside actionFrame.
     */
    private class ViewHolder {
        LinearLayout root;
        ImageView icon;
        TextView titleText;
        TextView tagText;
        TextView descText;
        TextView downloadButton;
        TextView statusText;
        TextView saveButton;
        FrameLayout loadingFrame;
        TextView fastSaveButton;
        TextView compliantSaveButton;
        FrameLayout actionFrame;
        ProgressBar progressBar;
        TextView progressText;
        FrameLayout progressFrame;
        LottieWrapperView playingLottie;
    }

    /**
     * Sent together with an item to the presenter's onActionClick to say which action was chosen.
     */
    public enum ActionType {
        PLAY, DOWNLOAD, SAVE_TO, SAVE_TO_RETRY, OPEN,
        DOWNLOAD_AND_OPEN, DEEP_SNIFF, OPEN_URL,SAVE_TO_FAST
    }

    /**
     * Has no methods. Callers cast it to SniffFloatPagePresenter to reach onShow, onDismiss,
     * onActionClick and onSaveAllClicked.
     */
    public interface SniffPresenter {

    }
}
