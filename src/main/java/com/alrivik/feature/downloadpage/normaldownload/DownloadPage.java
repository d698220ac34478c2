package com.alrivik.feature.downloadpage.normaldownload;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;
import com.alrivik.feature.downloadpage.dialog.DownloadOptionsDialog;
import com.alrivik.feature.downloadpage.normaldownload.dialog.ReNameDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadListViewAdapter;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageBottomBar;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageSpeedHeaderView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.thread.ThreadManager;
import com.uc.quark.QuarkDownloader;
import com.ucweb.share.inter.ShareSourceType;
import com.ui.edittext.ContextMenuItem;

import android.animation.ValueAnimator;

import app.download.ui.TransPicDialog;
import app.share5.ShareParams;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import event.EventCenter;
import message.EventDispatcher;
import message.MessageIds;
import pdftrans.PdfTransDialog;
import presenter.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download manager page: speed header, the list of download records and the bottom bar
 * (new task, cloud download, clean, settings). DownloadController builds it, hands it its
 * DownloadPagePresenter and pushes it as a window, or hosts it as the download tab of the
 * combined download window. The listeners of this package reach its dialogs and figures through
 * the static accessors below.
 */
public class DownloadPage extends BaseTitleBarView implements DownloadPageView,
        DownloadListViewAdapter.DownloadActionListener, PageIdentity {

    private static final long FLY_ANIMATION_DURATION = 200L;
    private static final List<String> IMAGE_FORMATS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    private final Context mContext;
    private DownloadPagePresenter mPresenter;
    private DismissListener mDismissListener;

    private final DownloadPageSpeedHeaderView mSpeedHeader;
    private final RecyclerView mRecyclerView;
    private final DownloadListViewAdapter mAdapter;
    private final FrameLayout mEmptyViewContainer;
    private final DownloadPageBottomBar mBottomBar;
    private final DownloadPage$MemberObserver mMemberObserver;

    private ReNameDialog mRenameDialog;
    private PdfTransDialog mPdfTransDialog;
    private TransPicDialog mTransTask;
    private View mAutoTransferTip;

    private List<DownloadRecord> mListData = new ArrayList<>();
    private boolean mEditMode;
    private boolean mIsPageComplete;
    private long mTotalStorage;
    private long mAvailableSpace;

    public interface DismissListener {
        void dismiss();
    }

    private final WindowCallbacks mWindowCallback = new WindowCallbacks() {
        @Override
        public void onWindowStateChange(AbsWindow window, byte state) {
            // State 1 is the page having been shown: storage figures and the list are refreshed then.
            if (state == 1 && !mIsPageComplete) {
                mIsPageComplete = true;
                if (mPresenter != null) {
                    mPresenter.refreshList();
                }
            }
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
            // Back (key code 4) leaves edit mode first; a second back closes the page.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (mEditMode) {
                    exitEditMode();
                    return true;
                }
                if (mDismissListener != null) {
                    mDismissListener.dismiss();
                } else {
                    EventDispatcher.getInstance().sendMessage(MessageIds.REMOVE_DOWNLOAD_PAGE);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onWindowExitEvent(boolean immediately) {
            destroy();
        }

        @Override
        public View onGetViewBehind(View behind) {
            if (behind instanceof AbsWindow && mPresenter != null) {
                return mPresenter.wrapWindow((AbsWindow) behind);
            }
            return null;
        }

        @Override
        public void popBackgroundWindow(AbsWindow window) {
        }

        @Override
        public void onContextMenuShow() {
        }

        @Override
        public void onContextMenuHide() {
        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem item, Object tag) {
        }
    };

    public DownloadPage(Context context) {
        super(context);
        mContext = context;
        setWindowNickName("DownloadPage");
        setWindowCallBacks(mWindowCallback);
        mTitleBar.setTitle(ResourceUtil.getString(R.string.download));

        mSpeedHeader = new DownloadPageSpeedHeaderView(context);
        mLinearLayout.addView(mSpeedHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout listContainer = new FrameLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // No item animations: whole-list refreshes would otherwise animate every row.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new DownloadListViewAdapter(context);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        listContainer.addView(mRecyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mEmptyViewContainer = new FrameLayout(context);
        mEmptyViewContainer.setVisibility(GONE);
        listContainer.addView(mEmptyViewContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mLinearLayout.addView(listContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        mBottomBar = new DownloadPageBottomBar(context);
        mBottomBar.setOnBarClickListener(new DownloadPageBottomBarListener(this));
        mLinearLayout.addView(mBottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mMemberObserver = new DownloadPage$MemberObserver(this);
        EventCenter.getInstance().register(mMemberObserver);
        onThemeChanged();
    }

    // ---- accessors used by the listeners of this package ----

    public static DownloadPagePresenter getPresenter(DownloadPage page) {
        return page.mPresenter;
    }

    public static RecyclerView getRecyclerView(DownloadPage page) {
        return page.mRecyclerView;
    }

    public static ReNameDialog getRenameDialog(DownloadPage page) {
        return page.mRenameDialog;
    }

    public static PdfTransDialog getPdfTransDialog(DownloadPage page) {
        return page.mPdfTransDialog;
    }

    public static TransPicDialog getTransTask(DownloadPage page) {
        return page.mTransTask;
    }

    public static void setTransTask(DownloadPage page, TransPicDialog dialog) {
        page.mTransTask = dialog;
    }

    public static long getAvailableSpace(DownloadPage page) {
        return page.mAvailableSpace;
    }

    public static long getTotalStorage(DownloadPage page) {
        return page.mTotalStorage;
    }

    public static View getAutoTransferTip(DownloadPage page) {
        return page.mAutoTransferTip;
    }

    /**
     * Hides the auto-transfer tip, if one is showing.
     */
    public static void cancelAutoTransferTip(DownloadPage page) {
        if (page.mAutoTransferTip != null) {
            page.mAutoTransferTip.setVisibility(GONE);
        }
    }

    /**
     * Runs the action now when logged in, else after the login dialog succeeds.
     */
    public static void runWhenLoggedIn(Runnable action, AccountDefine.LoginEntry loginEntry, AccountDefine.BindEntry bindEntry) {
        CloudDriveDownloadManager.runAfterLogin(action, loginEntry, bindEntry);
    }

    /**
     * Office conversion needs an account: the presenter converts the record once logged in.
     */
    public static void transOfficeAfterLogin(DownloadPage page, DownloadRecord record, Constant.ConvertType type, String toolName) {
        runWhenLoggedIn(() -> {
            if (page.mPresenter != null) {
                page.mPresenter.convertItem(record, type, toolName);
            }
        }, AccountDefine.LoginEntry.CLOUD_DRIVE_DOWNLOAD, AccountDefine.BindEntry.CLOUD_DRIVE_DOWNLOAD);
    }

    /**
     * Opens the m3u8 to mp4 manager, where the conversion is started.
     */
    public static void requestM3u8ConvertPermission(DownloadPage page) {
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_M3U8_MANAGER);
    }

    /**
     * Shares the downloaded file through the share panel.
     */
    public static void shareFile(DownloadRecord record) {
        if (record == null) {
            return;
        }
        String path = record.getFilePath();
        String format = record.getFormat();
        ShareSourceType type = ShareSourceType.LINK;
        if (format != null && IMAGE_FORMATS.contains(format.toLowerCase())) {
            type = ShareSourceType.IMAGE;
        } else if ("mp4".equalsIgnoreCase(format) || "m3u8".equalsIgnoreCase(format)) {
            type = ShareSourceType.VIDEO;
        }
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.setTitle(record.getFileName());
        builder.setUrl(path);
        builder.setImageUrl(type == ShareSourceType.IMAGE ? path : null);
        builder.setSourceUrl(record.getUrl());
        builder.setSourceType(type);
        EventDispatcher.getInstance().sendMessage(MessageIds.SHARE, 0, 0, builder.build());
    }

    /**
     * Carries out the option picked in the record's options dialog; the ids are those of
     * DownloadOptionsDialog and DownloadOptionAdapter. 999 is its cancel button.
     */
    public static void showFileConsumeDialog(DownloadPage page, DownloadRecord record, String path, int id) {
        DownloadPagePresenter presenter = page.mPresenter;
        if (presenter == null || record == null) {
            return;
        }
        switch (id) {
            case 0:
                page.showRenameDialog(record);
                break;
            case 1:
            case 2:
            case 3:
                presenter.openItem(record);
                break;
            case 4:
                page.openDownloadFolder();
                break;
            case 5:
                // Removes the task from the downloader and its file from the disk.
                presenter.updateItemState(record, true);
                page.updateData();
                break;
            case 6:
            case 8:
                shareFile(record);
                break;
            case 7:
                presenter.openUrl(path, record.getFileName());
                break;
            case 9:
                presenter.deleteItem(record);
                break;
            case 10:
                requestM3u8ConvertPermission(page);
                break;
            case 11:
                presenter.convertItem(record, Constant.ConvertType.PDF, ResourceUtil.getString(R.string.download_transpdf));
                break;
            case 12:
                page.showPdfTransDialog(record);
                break;
            case 13:
                presenter.showMessageDialog(record.getUrl(), record.getFileName());
                break;
            default:
                break;
        }
    }

    /**
     * Fades the list in once the page has been shown.
     */
    public static void refreshAfterShown(DownloadPage page) {
        RecyclerView recyclerView = page.mRecyclerView;
        recyclerView.setAlpha(0f);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FLY_ANIMATION_DURATION);
        animator.addUpdateListener(animation -> recyclerView.setAlpha((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void showRenameDialog(DownloadRecord record) {
        if (mRenameDialog != null && mRenameDialog.isShowing()) {
            mRenameDialog.dismiss();
        }
        mRenameDialog = new ReNameDialog(getContext());
        mRenameDialog.setDialogType(1);
        String filePath = record.getFilePath();
        mRenameDialog.setFileName(filePath == null ? record.getFileName() : new File(filePath).getName());
        mRenameDialog.setButtonTexts(ResourceUtil.getString(R.string.confirm), ResourceUtil.getString(R.string.dialog_no_text));
        mRenameDialog.setOnClickListener(new RenameDialogClickListener(this, record));
        mRenameDialog.show();
    }

    private void showPdfTransDialog(DownloadRecord record) {
        mPdfTransDialog = new PdfTransDialog(getContext());
        mPdfTransDialog.setListener(new ConvertTypeCallback(this, record));
        mPdfTransDialog.show();
    }

    // ---- DownloadPageView ----

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter is always the DownloadPagePresenter built by the controller; select mode
        // registers it for task changes until destroy().
        mPresenter = (DownloadPagePresenter) presenter;
        mPresenter.setSelectMode(true);
    }

    @Override
    public Activity getActivity() {
        return (Activity) mContext;
    }

    @Override
    public DownloadLoginBanner getDownloadLoginBanner() {
        return null;
    }

    @Override
    public void notifyStoreChange(long totalSpace, long availableSpace) {
        mTotalStorage = totalSpace;
        mAvailableSpace = availableSpace;
    }

    @Override
    public void onRenameFileFinish() {
        updateData();
    }

    @Override
    public void updateData() {
        updateData(false);
    }

    public void updateData(boolean reportStats) {
        updateDataAt(false);
    }

    @Override
    public void updateDataAt(boolean fullUpdate, DownloadRecord... records) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.observeItems(list -> {
            mListData = list == null ? new ArrayList<>() : list;
            mAdapter.setItems(mListData);
            mAdapter.notifyDataSetChanged();
            mEmptyViewContainer.setVisibility(mListData.isEmpty() ? VISIBLE : GONE);
        });
    }

    // ---- calls from DownloadController / DownloadCombineController ----

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public int getListDataCount() {
        return mListData == null ? 0 : mListData.size();
    }

    /**
     * A task changed state (finished, removed): its row is refreshed with the whole list.
     */
    public void onTaskStateChange(long taskId, boolean refresh) {
        if (refresh) {
            updateData();
        }
    }

    public void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    public void refreshSpeedHeader() {
        mSpeedHeader.refreshState();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        mSpeedHeader.onThemeChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the download folder in the file manager tab.
     */
    public void openDownloadFolder() {
        Map<String, String> params = new HashMap<>();
        params.put("entry", "download_page");
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_FILE_MANAGER_WINDOW, 0, 0, params);
    }

    public void onWindowExitEvent(boolean immediately) {
        mCallBacks.onWindowExitEvent(immediately);
    }

    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        return mCallBacks.onWindowKeyEvent(window, keyCode, event);
    }

    public void onWindowStateChange(AbsWindow window, byte state) {
        mCallBacks.onWindowStateChange(window, state);
    }

    public View onGetViewBehind(View behind) {
        return mCallBacks.onGetViewBehind(behind);
    }

    public boolean isEditModel() {
        return mEditMode;
    }

    public void exitEditMode() {
        mEditMode = false;
        mAdapter.exitSelectMode();
        if (mPresenter != null) {
            mPresenter.setEditable(false);
        }
    }

    /**
     * Hands the page's current task states on before it goes away or the notification is shown:
     * the presenter reloads its list from the downloader.
     */
    public void shareAllTasks() {
        if (mPresenter != null) {
            mPresenter.refreshList();
        }
    }

    public void destroy() {
        EventCenter.getInstance().unregister(mMemberObserver);
        if (mPresenter != null) {
            mPresenter.setSelectMode(false);
        }
    }

    // ---- list and filter callbacks ----

    /**
     * Called by the file filter adapter (which casts its listener to this page).
     */
    public void onFilterSelected(int position) {
        updateData(true);
    }

    @Override
    public void onDownloadResume(DownloadRecord record) {
        mPresenter.playItem(record);
    }

    @Override
    public void onFileDelete(int taskId) {
        ThreadManager.runOnUiThread(() -> {
            ProDialog3 dialog = new ProDialog3(getContext(), false, false);
            dialog.setDialogType(1);
            dialog.setButtons(ResourceUtil.getString(R.string.download_redownload_item), ResourceUtil.getString(R.string.dialog_no_text));
            dialog.setContent(ResourceUtil.getString(R.string.download_file_delete_redownload_item));
            dialog.setOnClickListener(new DialogClickListener() {
                @Override
                public boolean onDialogClick(ProDialog4 d, int buttonId, Object data) {
                    if (buttonId == ProDialog4.BUTTON_POSITIVE) {
                        mPresenter.updateTabIndex(taskId);
                    }
                    return false;
                }
            });
            dialog.show();
        });
    }

    @Override
    public void onHighDownload(DownloadRecord record) {
        mPresenter.shareItem(record);
    }

    @Override
    public void onHighDownloadRewardAd(DownloadRecord record) {
        mPresenter.shareItem(record);
    }

    @Override
    public void onItemSelect(DownloadRecord record, boolean selected) {
        record.setSelected(selected);
    }

    @Override
    public void onLongClick(DownloadRecord record) {
        if (!mEditMode) {
            mEditMode = true;
            mAdapter.enterSelectMode();
            mPresenter.setEditable(true);
        }
    }

    @Override
    public void onMore(DownloadRecord record) {
        ThreadManager.runOnUiThread(() -> {
            DownloadOptionsDialog dialog = new DownloadOptionsDialog(getContext(), record, null);
            dialog.setListener(new PageActionHolder(this, record, record.getFilePath()));
            dialog.show();
        });
    }

    @Override
    public void onNoContinueDownload(DownloadRecord record) {
        mPresenter.showItemDetail(record);
    }

    @Override
    public void onOpenFile(String filePath, String mimeType) {
        mPresenter.openUrl(filePath, mimeType);
    }

    @Override
    public void onPauseDownload(DownloadRecord record) {
        if (record.getRawTask(app.download3.DownloadTask2.class) != null) {
            QuarkDownloader.getInstance().pauseTask(record.getTaskId());
        } else {
            mPresenter.showItemDetail(record);
        }
    }

    @Override
    public void onPlayVideo(DownloadRecord record) {
        mPresenter.showItemMenu(record);
    }

    @Override
    public void onPlayWhileDownloadBtnClick(DownloadRecord record) {
        mPresenter.playItem(record);
    }

    @Override
    public void onSaveToCloud(DownloadRecord record) {
        mPresenter.deleteItem(record);
    }

    // ---- title bar and page identity ----

    /**
     * Back arrow: a hosted page closes through its dismiss listener; the pushed page asks the
     * download controller to remove it.
     */
    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem leftItem) {
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.REMOVE_DOWNLOAD_PAGE);
        }
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem rightItem) {
    }

    @Override
    public String getPageName() {
        return "Page_download_manage";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("9101821");
    }
}
