/*
 * Renders download records in a RecyclerView under a title bar, filtered to the single file type
 * set at construction, and shows an empty-state animation when nothing matches. updateDataAt asks
 * the presenter to observe items, then filters them, swaps in updated records, marks date-section
 * starts and hands the list to the adapter. Row actions come back through DownloadActionListener
 * and are forwarded to presenter methods or dialogs. Window state and key events reach the
 * WindowCallbacks field, which refreshes the list on state 1 and dismisses through
 * DismissListener. setPresenter must run before any data update.
 */
package com.alrivik.feature.velreria.download;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPageView2;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadSwitches;
import com.alrivik.feature.downloadpage.normaldownload.model.FileFilterItem;
import com.alrivik.feature.downloadpage.normaldownload.model.FileFilterType;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadListViewAdapter;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;
import com.alrivik.feature.downloadpage.normaldownload.view.FileFilterM3U8Banner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import presenter.BasePresenter;

import app.backup2.BackupSettings2;
import app.clouddrive.backup4.BackupRecordRepository;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import app.download.stats.CloudDriveStatReporter;
import app.download.stats.DownloadManageStats;
import app.download.stats.FileFilterTypeMapper;
import app.download.ui.HeaderAdapterWrapper;
import app.download.util.DateFormatUtil;
import app.download.util.FileTypeUtil2;
import app.download3.DownloadTask2;
import app.prefs2.PrefsUtil;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

import hugo.weaving.DebugLog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class DownloadPageView extends BaseTitleBarView implements
        com.alrivik.feature.downloadpage.normaldownload.DownloadPageView,
        DownloadListViewAdapter.DownloadActionListener, PageIdentity, ContextMenuListener {

    private static final long FLY_ANIMATION_DURATION = 200L;

    /**
     * Holds the presenter cast from the one passed to setPresenter. Every data request and item
     * action goes through it, so it must be set before updateData or the window callbacks run.
     */
    private DownloadPageView2 mPresenter;

    /**
     * Set once the window reports state 1; until then notifyStoreChange stores the sizes without
     * processing them.
     */
    private boolean mIsPageComplete = false;
    /**
     * True when the downloader's database was already loaded at construction. When false, the
     * first state-1 event loads the list and sets it, so that load happens once.
     */
    private boolean mIsHasLoadDatabase;

    private DismissListener mDismissListener;

    /**
     * Byte counts from the last notifyStoreChange call, read by showStoreStatus on a worker
     * thread.
     */
    private long mTotalSize = 0;
    private long mAvailableSize = 0;

    private RecyclerView mRecyclerView;
    private LottieEmptyView mDownloadEmptyView;
    private FrameLayout mEmptyViewContainer;
    private DownloadListViewAdapter mAdapter;
    private FileFilterItem mCurrentFilterItem;
    private FileFilterM3U8Banner mFileFilterM3U8Banner;
    /**
     * The latest filtered list handed to the adapter; it is null until the first updateDataAt
     * result arrives.
     */
    private List<DownloadRecord> mListData;
    private Context mContext;
    private ProDialog3 mWarnDialog;

    /**
     * Storage summary values filled in by showStoreStatus on a background thread.
     */
    int max;
    int progress;
    String remainSize;
    String size;
    String totalSize;

    /**
     * Limits the backup-tip exposure to once per showing: showStoreStatus clears it after
     * tracking, and onShowStatusChange sets it back to true.
     */
    private boolean backupTipShowFirst = true;
    private WindowCallbacks mWindowCallback = new WindowCallbacks() {

        @DebugLog
        @Override
        public View onGetViewBehind(View behind) {
            // Only AbsWindow instances are wrapped by the presenter; any other view yields null.
            if (behind instanceof AbsWindow) {
                return mPresenter.wrapWindow((AbsWindow) behind);
            }
            return null;
        }

        @DebugLog
        @Override
        public void onContextMenuShow() {
        }

        @DebugLog
        @Override
        public void onContextMenuHide() {
        }

        @DebugLog
        @Override
        public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object tag) {
        }

        @DebugLog
        @Override
        public void onWindowStateChange(AbsWindow window, byte state) {
            // State 1 marks the page complete, so later store updates are processed, and triggers
            // a presenter refresh.
            if (state == 1) {
                mIsPageComplete = true;
                mPresenter.refreshList();

                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.getClass();
                    }
                }, 1000);

                // Runs once. If data already arrived, the list is set at alpha 0 and faded in by
                // loadAnim; otherwise a fresh load is requested.
                if (!mIsHasLoadDatabase) {
                    mIsHasLoadDatabase = true;
                    if (mListData != null) {
                        mRecyclerView.setAlpha(0);
                        mAdapter.setItems(mListData);
                        mAdapter.notifyDataSetChanged();
                        loadAnim();
                    } else {
                        updateData();
                    }
                }
            }
        }

        @Override
        public void popBackgroundWindow(AbsWindow popWindow) {

        }

        @DebugLog
        @Override
        public void onWindowExitEvent(boolean arg0) {
            // destroy turns selection mode off before the presenter's editable flag is set from
            // the argument and its empty view is shown.
            destroy();
            mPresenter.setEditable(arg0);
            mPresenter.showEmptyView();
        }

        @DebugLog
        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int key, KeyEvent event) {
            // Only the key-up action of key code 4 is consumed and dismisses the page; every other
            // event returns false.
            if (key == 4 && event.getAction() == KeyEvent.ACTION_UP) {
                if (mDismissListener != null) {
                    mDismissListener.dismiss();
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Tells whether any default backup type is enabled. showStoreStatus writes it on the worker
     * runnable and its second runnable reads it.
     */
    boolean backupSwitch = false;

    public DownloadPageView(Context context) {
        super(context);
        mContext = context;
        // init does not touch the presenter, so the view can be built before setPresenter is
        // called.
        init();
        setWindowNickName("DownloadPage");
    }

    @DebugLog
    private void init() {
        mTitleBar.setTitle(ResourceUtil.getString(R.string.download));
        mTitleBar.setRightItems(null, null);
        setStatusBarShow(false);
        // This value is taken once. onWindowStateChange uses it to decide whether the first
        // visible state must load data.
        mIsHasLoadDatabase = QuarkDownloader.getInstance().isDatabaseLoaded();
        setWindowCallBacks(mWindowCallback);
        // The filter is fixed to APK and never reassigned in this class, so updateDataAt always
        // drops records of other types.
        mCurrentFilterItem = new FileFilterItem("安装包", FileFilterType.APK);
        mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(null);
        mAdapter = new DownloadListViewAdapter(getContext(), true);
        mAdapter.setListener(this);
        mAdapter.setFilter(mCurrentFilterItem);
        HeaderAdapterWrapper headerAdapter = new HeaderAdapterWrapper(this, mAdapter);
        // The RecyclerView is given the wrapper, while data updates still go to mAdapter directly.
        mRecyclerView.setAdapter(headerAdapter);
        mEmptyViewContainer = new FrameLayout(mContext);
        mDownloadEmptyView = new LottieEmptyView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mEmptyViewContainer.addView(mDownloadEmptyView, params);
        // The empty container starts hidden and sits before the RecyclerView in the layout;
        // updateEmptyView and onItemCount toggle it.
        mEmptyViewContainer.setVisibility(GONE);
        mLinearLayout.addView(mEmptyViewContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLinearLayout.addView(mRecyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Applies the theme at creation, so the empty view and the back icon are styled before
        // first display.
        onThemeChanged();
    }

    /**
     * Fades the RecyclerView from alpha 0 to 1 over 200 ms. The caller sets alpha 0 first, so the
     * list stays invisible until the animation runs.
     */
    private void loadAnim() {
        ValueAnimator flyAnimator = ValueAnimator.ofFloat(0, 1);
        flyAnimator.setDuration(FLY_ANIMATION_DURATION);
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = (float) animation.getAnimatedValue();
                mRecyclerView.setAlpha(animatedFraction);
            }
        });
        flyAnimator.start();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (DownloadPageView2) presenter;
        // Selection mode is switched on as soon as the presenter arrives, and destroy switches it
        // off.
        mPresenter.setSelectMode(true);
    }

    @Override
    public DownloadLoginBanner getDownloadLoginBanner() {
        return null;
    }

    public void postNotifyDataChanged() {
    }

    @DebugLog
    @Override
    public void notifyStoreChange(long totalSize, long availableSize) {
        // Sizes are always stored, but formatting and the backup check run only once the page is
        // complete.
        mTotalSize = totalSize;
        mAvailableSize = availableSize;
        if (mIsPageComplete) {
            showStoreStatus(true);
        }
    }

    private void showStoreStatus(boolean animation) {
        ThreadManager.execute(0, new Runnable() {
            @Override
            public void run() {
                size = ScreenMetrics.sInstance.formatSize(mAvailableSize);
                totalSize = ScreenMetrics.sInstance.formatSize(mTotalSize);
                remainSize = ScreenMetrics.sInstance.formatSize(mTotalSize - mAvailableSize);
                max = 100;
                // Integer division truncates before rounding. For example, total 3 and available 1
                // give 100 / 3 = 33, so progress is 67.
                progress = 100 - (Math.round(mAvailableSize * 100L / mTotalSize));
                BackupSettings2 backupInfo = BackupRecordRepository.getInstance().getBackupInfo();
                // backupSwitch changes only when a backup record with a non-empty id exists;
                // otherwise it keeps its previous value.
                if (backupInfo != null && !TextUtils.isEmpty(backupInfo.getBackupId())) {
                    backupSwitch = backupInfo.isAnyEnabled(BackupSettings2.defaultBackupTypes);
                }
            }

        }, new Runnable() {
            @Override
            public void run() {
                // The exposure is tracked at most once per showing, and only for logged-in users
                // with no default backup type enabled.
                if (backupTipShowFirst && !backupSwitch
                        && AccountManager.getInstance().isLoggedIn()) {
                    StatAgent.trackExposure(DownloadManageStats.backupTipDisplay);
                    backupTipShowFirst = false;
                }
            }
        });
    }

    /**
     * Shows the empty container for zero items and hides it otherwise, without setting up the
     * animation the way updateEmptyView does.
     */
    public void onItemCount(int count) {
        if (count == 0) {
            mEmptyViewContainer.setVisibility(VISIBLE);
        } else {
            mEmptyViewContainer.setVisibility(GONE);
        }
    }

    public void onShowStatusChange(boolean isShowing) {
        if (isShowing) {
            // After 1500 ms, the exposure is tracked when the adapter has items, the user is
            // logged out, the switch is on, and the stored date string differs from today's
            // formatted date.
            ThreadManager.postDelayed(0, () -> {
                String lastRecordDate = PrefsUtil.getString("13F6A3C49DC922D7", "");
                String currentDate =
                        DateFormat.getDateInstance().format(new Date());
                boolean hasDownloadData = mAdapter != null && mAdapter.getItemCount() > 0;
                boolean needShowTip = hasDownloadData && !AccountManager.getInstance().isLoggedIn()
                        && DownloadSwitches.getInstance().isEnabled();
                if (needShowTip && !TextUtils.equals(currentDate, lastRecordDate)) {
                    StatAgent.trackExposure(DownloadManageStats.backupOnDisplay);
                }
            }, 1500);
            // Resetting the flag lets showStoreStatus track its backup tip again for this showing.
            backupTipShowFirst = true;
        }
    }

    @Override
    public void onItemSelect(DownloadRecord item, boolean selected) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        mDownloadEmptyView.applyTheme();
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
    }

    @Override
    public Activity getActivity() {
        return (Activity) mContext;
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem leftItem) {
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem rightItem) {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object tag) {
        super.onContextMenuItemClick(contextMenuItem, tag);
        // 30018 is the id that onLongClick gives its only menu entry. Removal with file deletion
        // and the reload are posted together, so the reload follows the removal.
        if (tag instanceof DownloadRecord && contextMenuItem.getItemId() == 30018) {
            DownloadRecord record = (DownloadRecord) tag;
            ThreadManager.post(0, () -> {
                onRemoveTask(record, true);
                updateData();
            });
        }
    }

    @Override
    public void onPauseDownload(DownloadRecord record) {
        // Pausing asks the presenter to show the record's detail.
        mPresenter.showItemDetail(record);
    }

    @Override
    public void onPlayVideo(DownloadRecord record) {

    }

    @Override
    public void onPlayWhileDownloadBtnClick(DownloadRecord record) {

    }

    @Override
    public void onDownloadResume(DownloadRecord task) {
        // Resuming asks the presenter to play the task.
        mPresenter.playItem(task);
    }

    @DebugLog
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        // Forwards to mCallBacks instead of handling the key here.
        return mCallBacks.onWindowKeyEvent(absWindow, i, keyEvent);
    }

    @Override
    public void onFileDelete(int downloadId) {
        // Dialog creation is posted to the UI thread, and any earlier mWarnDialog reference is
        // replaced by the new dialog.
        ThreadManager.runOnUiThread(() -> {
            if (mWarnDialog != null) {
                mWarnDialog = null;
            }

            mWarnDialog = new ProDialog3(DownloadPageView.this.getContext(), false, false);
            mWarnDialog.setDialogType(1);
            mWarnDialog.setButtons(ResourceUtil.getString(R.string.download_redownload_item), ResourceUtil.getString(R.string.dialog_no_text));
            mWarnDialog.setContent(ResourceUtil.getString(R.string.download_file_delete_redownload_item));
            mWarnDialog.setOnClickListener(new DialogClickListener() {
                @Override
                public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object data) {
                    // Only the positive button acts, passing the deleted download id to the
                    // presenter's updateTabIndex. The listener returns false for every button.
                    if (buttonId == ProDialog4.BUTTON_POSITIVE) {
                        mPresenter.updateTabIndex(downloadId);
                    }
                    return false;
                }
            });
            mWarnDialog.show();
        });
    }

    @Override
    public void onRenameFileFinish() {

    }

    @Override
    public void onNoContinueDownload(DownloadRecord downloadTask) {
        ProDialog3 dialog3 = new ProDialog3(DownloadPageView.this.getContext(), false, false);
        dialog3.setDialogType(1);
        dialog3.setButtons(ResourceUtil.getString(R.string.confirm), ResourceUtil.getString(R.string.cancel));
        dialog3.setContent(ResourceUtil.getString(R.string.download_is_not_continue));
        dialog3.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object data) {
                if (buttonId == ProDialog4.BUTTON_POSITIVE) {
                    // Confirming restarts the underlying DownloadTask2 when the record wraps one;
                    // otherwise nothing happens.
                    DownloadTask2 downloadTaskInner = downloadTask.getRawTask(DownloadTask2.class);
                    if (downloadTaskInner != null) {
                        downloadTaskInner.start();
                    }
                }
                return false;
            }
        });
        dialog3.show();
    }

    @Override
    public void onHighDownload(DownloadRecord record) {
        // Null records are ignored; other records are shared through the presenter.
        if (record != null) {
            mPresenter.shareItem(record);
        }
    }

    @Override
    public void onHighDownloadRewardAd(DownloadRecord record) {
        // Null records are ignored; other records are opened through the presenter.
        if (record != null) {
            mPresenter.openItem(record);
        }
    }

    public void onTransPDF(DownloadRecord record) {

    }

    public void onTransOffice(DownloadRecord record) {

    }

    public void onRename(DownloadRecord downloadRecord) {
    }

    @Override
    public void onSaveToCloud(DownloadRecord item) {

    }

    public void onWindowExitEvent(boolean arg0) {
        // Forwards the exit event to mCallBacks rather than handling it here.
        mCallBacks.onWindowExitEvent(arg0);
    }

    @DebugLog
    public void onWindowStateChange(AbsWindow window, byte state) {
        // Forwards the state change to mCallBacks rather than handling it here.
        mCallBacks.onWindowStateChange(window, state);
    }

    @Override
    public String getPageName() {
        return "Page_download_manage";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("9101821");
    }

    @Override
    public void onLongClick(DownloadRecord record) {
        // Builds a one-entry menu on the shared context-menu adapter, tagged with the record so
        // onContextMenuItemClick can recover it. clearItems drops entries from any earlier menu.
        if (record != null) {
            ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(mContext);
            adapter.clearItems();
            adapter.addTextItem(ResourceUtil.getString(R.string.delete_history_item), 30018);
            adapter.setTag(record);
            ContextMenuManager.getInstance().show(mContext, this);
        }
    }

    @DebugLog
    public View onGetViewBehind(View behind) {
        return mCallBacks.onGetViewBehind(behind);
    }

    @Override
    public void onMore(DownloadRecord record) {

    }

    public interface DismissListener {
        void dismiss();
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public void destroy() {
        // Reverses the selection mode set in setPresenter; the window exit callback calls it.
        mPresenter.setSelectMode(false);
    }

    private void updateEmptyView() {
        // Must run after mListData is assigned. The Lottie animation is configured only on the
        // first empty showing and reused afterwards; day and night share one JSON with different
        // image folders.
        if (mListData.isEmpty()) {
            if (!mDownloadEmptyView.isAnimationSet()) {
                int width = (int) ResourceUtil.getDimen(R.dimen.lottie_empty_view_default_width);
                int height = (int) ResourceUtil.getDimen(R.dimen.lottie_empty_view_default_height);
                mDownloadEmptyView.setAnimationRes("lottie/empty_list_page/data_download.json",
                        "lottie/empty_list_page/day/images",
                        "lottie/empty_list_page/data_download.json",
                        "lottie/empty_list_page/night/images",
                        width,
                        height);
                mDownloadEmptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_download_empty));
            }
            mEmptyViewContainer.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewContainer.setVisibility(View.GONE);
        }
    }

    @DebugLog
    @Override
    public void updateData() {
        updateData(false);
    }

    public void updateData(boolean reportStats) {
        // An empty record array means no records are swapped in; reportStats controls whether the
        // filtered count is reported.
        updateDataAt(reportStats, false, new DownloadRecord[0]);
    }

    @Override
    public void updateDataAt(boolean immediately, DownloadRecord... record) {
        // This interface variant never reports statistics.
        updateDataAt(false, immediately, record);
    }

    public void updateDataAt(boolean reportStats, boolean immediately, DownloadRecord... records) {
        // Everything below runs when the presenter delivers the item list.
        mPresenter.observeItems((list) -> {
            List<DownloadRecord> tmpList = list;

            // Records whose file name maps to a type other than the filter's are dropped; with
            // ALL, the presenter's list is used as delivered.
            if (mCurrentFilterItem.getFilterType() != FileFilterType.ALL) {
                List<DownloadRecord> filterList = new ArrayList<>();
                for (DownloadRecord record : tmpList) {
                    FileFilterType filterType = FileTypeUtil2.getFileType(record.getFileName());
                    if (filterType == mCurrentFilterItem.getFilterType()) {
                        filterList.add(record);
                    }
                }
                tmpList = filterList;
            }

            // Each passed record replaces an equal entry found by indexOf and takes over that
            // entry's selection state. Records not found in the list are ignored.
            for (DownloadRecord r : records) {
                int idx = tmpList.indexOf(r);
                if (idx >= 0 && idx < tmpList.size()) {
                    DownloadRecord toUpdate = tmpList.get(idx);
                    r.setSelected(toUpdate.isSelected());
                    tmpList.set(idx, r);
                }
            }

            if (tmpList != null) {
                // The first record for each formatted create date gets sectionStart true, and
                // later ones get false; dates D1, D1, D2 give true, false, true. Only list order
                // is used, so a date already seen never gets a second header.
                HashSet<String> seenDate = new HashSet<>();
                for (DownloadRecord item : tmpList) {
                    // 若存在相同格式化日期，则不显示 header
                    String density = DateFormatUtil.formatDate(item.getCreateTime());
                    if (!seenDate.contains(density)) {
                        seenDate.add(density);
                        item.setSectionStart(true);
                        continue;
                    }
                    item.setSectionStart(false);
                }
            }
            mListData = tmpList;

            // With immediately true the empty-view update waits 300 ms; otherwise it is posted
            // with no delay. The adapter is refreshed right away in both cases.
            final int delayTime = immediately ? 300 : 0;
            ThreadManager.postDelayed(2, () -> updateEmptyView(), delayTime);
            mAdapter.setItems(mListData);
            mAdapter.notifyDataSetChanged();
            // Reports the filter's string name with the filtered count, so 5 matching APK records
            // report 5.
            if (reportStats) {
                int count = mListData.size();
                String filterType = FileFilterTypeMapper.filterTypeToString(mCurrentFilterItem.getFilterType());
                CloudDriveStatReporter.reportFilterCount(filterType, count);
            }
        });
    }

    public void onRemoveTask(DownloadRecord record, boolean deleteFile) {
        // deleteFile is passed straight through; the long-press delete path passes true.
        mPresenter.updateItemState(record, deleteFile);
    }

    @DebugLog
    @Override
    public void onOpenFile(String filename, String url) {
        mPresenter.openUrl(filename, url);
    }

}
