/*
 * Builds and runs a three-tab window (cloud save list, download list, file manager) and sends
 * messages, lifecycle calls and window-state changes to whichever tab's presenter is current. The
 * tabs live in mArrayList at indices 0, 1 and 2, which match the position constants; both show
 * methods refill that list, create the tab view over it and push it as a window. Page changes
 * drive stats reports, a Flutter tab event, the download controller's show status and, on the file
 * tab, a storage permission request. A denied request either goes back to the download tab or
 * closes the window. The presenters are created lazily and dropped on window state 13, and
 * messages and key events not handled here go to the inner DownloadController.
 */
package com.alrivik.feature.downloadpage.merge;

import android.app.Activity;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.downloadpage.cloudsavelist.ZenvaDexListView;
import com.alrivik.feature.downloadpage.filemanager.FileManagerView;
import com.alrivik.feature.downloadpage.merge.view.TabItem;
import com.alrivik.feature.downloadpage.merge.view.DownloadTabView;
import com.alrivik.feature.downloadpage.normaldownload.DownloadController;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPage;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import com.ui.edittext.ContextMenuItem;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import camerastate.CameraStateHolder;

import flutter.ZenvaDexListPresenter;

import cms.PelreTo;

import message.EventDispatcher;

import app.filemanager.entry.FileEntryPresenterImpl;

import app.keepalive.DownloadKeepAliveHelper2;

import message.MessageIds;

import app.prefs2.PrefsUtil;

import app.stat4.PageIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadCombineController extends BaseController implements WindowCallbacks, DownloadKeepAliveHelper2.NotificationFilter {
    /**
     * Prefs key that counts how many times the manage-all-files dialog has been requested;
     * canRequestManageAllFilePermissionDialog compares it against a cap.
     */
    private static final String SHOW_MANAGER_ALL_FILE_DIALOG_COUNT = "7E6380B36E088C71";
    /**
     * Minimum gap in milliseconds between two manage-all-files requests, enforced by
     * checkTimeSpace.
     */
    private static final long REQUEST_PERMISSION_TIME_SPACE = 500L;
    /**
     * Set in onPause and cleared in onResume; needShowNotification reads it.
     */
    private boolean isBackground;
    private ZenvaDexListPresenter mZenvaDexListPresenter;
    private DownloadTabView mDownloadTabView;
    private DownloadController mDownloadController;
    private FileEntryPresenterImpl mFileManagerPresenter;
    private Activity mActivity;
    /**
     * Entry taken from the last SHOW_FILE_MANAGER_WINDOW map; if a message carries no map, the
     * previous value is reused.
     */
    private String mEntry = "";
    /**
     * Tab items indexed by the position constants; it must hold all three entries in order before
     * the page listener or updatePageProp call get() on it.
     */
    private ArrayList<TabItem> mArrayList;
    /**
     * Time of the last accepted manage-all-files request; it starts at 0, so the first check
     * passes.
     */
    private long lastRequestStoragePermissionTime;
    /**
     * True only when the window was opened straight onto the file manager; a storage denial then
     * closes the window instead of switching tabs. Any page selection resets it.
     */
    private boolean isNoStoragePermissionGoBack = false;
    /**
     * Tab indices, used both as mArrayList indices and as the value sent to Flutter.
     */
    public static final int CLOUD_SAVE_POSITION = 0;

    public static final int DOWNLOAD_POSITION = 1;
    public static final int FILE_MANAGER_POSITION = 2;

    /**
     * Adds one to the stored count, starting from 0 when nothing is stored yet.
     */
    private void addRequestManageAllFilePermissionDialogCount() {
        PrefsUtil.putInt(SHOW_MANAGER_ALL_FILE_DIALOG_COUNT, PrefsUtil.getInt(SHOW_MANAGER_ALL_FILE_DIALOG_COUNT, 0) + 1);
    }

    /**
     * The cap is read through PelreTo and defaults to 3, so counts 0, 1 and 2 allow the dialog and
     * a count of 3 blocks it.
     */
    private boolean canRequestManageAllFilePermissionDialog() {
        long maxCount = PelreTo.getLong("cms_file_manager_all_dialog_count", 3);
        int requestCount = PrefsUtil.getInt(SHOW_MANAGER_ALL_FILE_DIALOG_COUNT, 0);
        return requestCount < maxCount;
    }

    /**
     * Accepts only when more than 500 ms have passed and then records the new time. Example: last
     * at 1000, a call at 1400 returns false and keeps 1000, and a call at 1501 returns true. As
     * the last operand of the && chains, it moves the stamp only when a request is about to be
     * made.
     */
    private boolean checkTimeSpace() {
        long cur = System.currentTimeMillis();
        if (cur - lastRequestStoragePermissionTime > REQUEST_PERMISSION_TIME_SPACE) {
            lastRequestStoragePermissionTime = cur;
            return true;
        }
        return false;
    }

    /**
     * Drops both presenters and the tab view so the next show builds new ones; the tab list is
     * emptied but kept, and the download controller survives.
     */
    private void clear() {
        mFileManagerPresenter = null;
        mZenvaDexListPresenter = null;
        mDownloadTabView = null;
        mArrayList.clear();
    }

    /**
     * Must run after mArrayList is filled, since the tab view and its listener read the items by
     * position.
     */
    private void createDownloadTabView(int position) {
        mDownloadTabView = new DownloadTabView(mActivity, mArrayList);
        mDownloadTabView.setWindowCallBacks(this);
        mDownloadTabView.switchToPage(position);
        mDownloadTabView.getViewPager().addPageChangeListener(new ProViewPager.PageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int currentPosition) {
                // Selecting any page cancels exit-on-denial, so a later denial only switches back
                // to the download tab.
                DownloadCombineController.this.isNoStoragePermissionGoBack = false;
                // Both casts to PageIdentity below assume the download and file views implement
                // it.
                View downloadView = mArrayList.get(DOWNLOAD_POSITION).view;
                View fileView = mArrayList.get(FILE_MANAGER_POSITION).view;
                // The download and file tabs swap hidden and shown stats pages and report page
                // props; the cloud tab only shows its presenter.
                if (currentPosition == DOWNLOAD_POSITION) {
                    PageIdentity otherPage = (PageIdentity) fileView;
                    StatAgent.onPageHide(otherPage);
                    UtStatReporter.onPageShow((PageIdentity) downloadView, false);
                    updatePageProp();
                } else if (currentPosition == FILE_MANAGER_POSITION) {
                    PageIdentity otherPage = (PageIdentity) downloadView;
                    StatAgent.onPageHide(otherPage);
                    UtStatReporter.onPageShow((PageIdentity) fileView, false);
                    updatePageProp();
                } else {
                    if (mZenvaDexListPresenter != null) {
                        mZenvaDexListPresenter.show();
                    }
                }
                notifyFlutterTabShow(currentPosition);

                if (mDownloadController != null) {
                    mDownloadController.onDownloadShowStatusChange(currentPosition == DOWNLOAD_POSITION);
                }
                // A tab selection passes true, which may also prompt for manage-all-files access
                // once storage is granted.
                if (currentPosition == FILE_MANAGER_POSITION) {
                    DownloadCombineController.this.requestStoragePermission(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // On scroll state 2 the presenters are swapped by the page now current: the cloud
                // tab pauses and stops the file manager and starts the cloud presenter, while the
                // file tab pauses the cloud presenter and loads the file manager's Flutter page.
                if (i == 2) {
                    if (mDownloadTabView != null && mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION) {
                        if (mFileManagerPresenter != null) {
                            mFileManagerPresenter.onPause();
                            mFileManagerPresenter.onStop();
                        }
                        if (mZenvaDexListPresenter != null) {
                            mZenvaDexListPresenter.show();
                            mZenvaDexListPresenter.onStart();
                            mZenvaDexListPresenter.onResume();
                        }
                    }
                    if (mDownloadTabView != null && mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) {
                        if (mZenvaDexListPresenter != null) {
                            mZenvaDexListPresenter.onPause();
                            mZenvaDexListPresenter.onStop();
                        }
                        if (mFileManagerPresenter != null) {
                            mFileManagerPresenter.loadFlutterPage();
                        }
                    }
                }

            }
        });
        // The listener is added after switchToPage, so the first page never reaches
        // onPageSelected; the file tab's permission request is made here instead.
        if (position == FILE_MANAGER_POSITION) {
            requestStoragePermission(true);
        }
    }

    /**
     * Pops the top window with animation, then removes the download page from the inner
     * controller. Presenter triggers, back handling and storage denial all close the window
     * through here.
     */
    private void exitWindow() {
        getWindowManager().popWindow(true);
        mDownloadController.removeDownloadPage(true);
    }

    /**
     * Lazily creates the presenter; entry is used only on first creation, and later calls return
     * the same view and ignore the argument.
     */
    private View getZenvaDexListView(String entry) {
        if (mZenvaDexListPresenter == null) {
            ZenvaDexListView zenvaDexListView = new ZenvaDexListView(getContext());
            mZenvaDexListPresenter = new ZenvaDexListPresenter(getContext(), zenvaDexListView, entry) {
                @Override
                public void onTrigger() {
                    exitWindow();
                }
            };
        }
        return (View) mZenvaDexListPresenter.getView();
    }

    /**
     * Same lazy pattern as the cloud list: entry reaches the presenter only when it is first
     * created.
     */
    private View getFileManagerView(String entry) {
        if (mFileManagerPresenter == null) {
            FileManagerView fileManagerView = new FileManagerView(getContext());
            mFileManagerPresenter = new FileEntryPresenterImpl(getContext(), fileManagerView, entry) {
                @Override
                public void handleContainerAction() {
                    exitWindow();
                }
            };
        }
        return (View) mFileManagerPresenter.getView();
    }

    /**
     * Compares by identity, so it is false when no tab view exists or another window is above it.
     */
    private boolean isWindowOnTop() {
        return getWindowManager().getTopWindow() == mDownloadTabView;
    }

    /**
     * Filter registered with DownloadKeepAliveHelper2 in onCreate: the notification is wanted when
     * no combined window exists or the app is in the background.
     */
    @Override
    public boolean needShowNotification() {
        return mDownloadTabView == null || isBackground;
    }


    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }

    /**
     * The casts assume the environment is a WindowEnvironment; the inner download controller is
     * created once here and shares that environment.
     */
    @Override
    protected void onCreate(Environment2 environment2) {
        super.onCreate(environment2);
        mActivity = ((WindowEnvironment) environment2).getActivity();
        mDownloadController = new DownloadController();
        mDownloadController.onCreate((WindowEnvironment) environment2);
        DownloadKeepAliveHelper2.instance.setFilter(this);
    }

    /**
     * Hides the soft keyboard and lets the download controller react before returning the window
     * behind an AbsWindow, or null for any other view.
     */
    @Override
    public View onGetViewBehind(View aboveView) {
        SystemUtil.hideSoftInput(mActivity, aboveView);
        mDownloadController.onGetViewBehind(aboveView);
        if (aboveView instanceof AbsWindow) {
            return getWindowManager().getViewBehind((AbsWindow) aboveView);
        }
        return null;
    }

    @Override
    public void onMessage(int id, Message msg) {
        // An Integer payload selects the tab, otherwise the download tab is used; fromType is 0
        // here.
        if (id == MessageIds.SHOW_DOWNLOAD_COMBINE_WINDOW) {
            int postion = DOWNLOAD_POSITION;
            if (msg.obj instanceof Integer) {
                postion = (int) msg.obj;
            }
            showCombineWindow(postion, 0);
        } else if (id == MessageIds.SHOW_DOWNLOAD_PAGE) {
            // The payload here is the fromType passed to the download page, -1 when absent; this
            // branch also tolerates a null message.
            int fromType = -1;
            if (msg != null && msg.obj instanceof Integer) {
                fromType = (int) msg.obj;
            }
            showCombineWindow(DOWNLOAD_POSITION, fromType);
        } else if (MessageIds.REMOVE_DOWNLOAD_VIDEO_CACHE_TAB_VIEW == id) {
            removeDownloadVideoCacheTabView();
        } else if (id == MessageIds.SWITCH_DOWNLOAD_COMBINE_TAB) {
            int postion = DOWNLOAD_POSITION;
            if (msg.obj instanceof Integer) {
                postion = (int) msg.obj;
            }
            switchTabPage(postion);
        } else if (id == MessageIds.SHOW_FILE_MANAGER_WINDOW) {
            // Reads the "entry" key; without a map, the previous mEntry is reused.
            if (msg.obj instanceof Map) {
                mEntry = (String) ((Map) msg.obj).get("entry");
            }
            showFileManagerWindow(mEntry);
        } else if (id == MessageIds.CLOUD_SAVE_EDIT_STATE_CHANGED) {
            // Edit state is ignored unless the cloud tab is current.
            if (mDownloadTabView == null || mDownloadTabView.getCurPage() != CLOUD_SAVE_POSITION)
                return;
            if (msg.obj instanceof Map) {
                Map<String, Object> tmp = (Map<String, Object>) msg.obj;
                // Both keys are unboxed directly, so each must be present with a boolean value.
                boolean edit = (boolean) tmp.get("edit");
                boolean isAllSelected = (boolean) tmp.get("isAllSelected");
                mDownloadTabView.setEditMode(edit);
                if (mZenvaDexListPresenter != null) {
                    ZenvaDexListView zenvaDexListView = (ZenvaDexListView) mZenvaDexListPresenter.getView();
                    zenvaDexListView.setEditMode(edit, isAllSelected);
                }
            }
        } else if (id == MessageIds.SWITCH_TO_CLOUD_SAVE_TAB) {
            if (mDownloadTabView != null) {
                mDownloadTabView.switchToPage(CLOUD_SAVE_POSITION);
            }
        } else if (id == MessageIds.CLOUD_SAVE_EDITING_CHANGED) {
            if (mDownloadTabView == null || mDownloadTabView.getCurPage() != CLOUD_SAVE_POSITION)
                return;
            // Absent a Boolean payload, editing defaults to true; the tab view's edit mode is set
            // to the inverse, so true turns it off.
            boolean isEditing = true;
            if (msg.obj instanceof Boolean) {
                isEditing = (boolean) msg.obj;
            }
            mDownloadTabView.setEditMode(!isEditing);
        } else {
            // Every other id, including download page messages, goes to the inner controller.
            mDownloadController.onMessage(id, msg);
        }
    }

    @Override
    public void onNotification(int id, Message msg) {
        // Forwards the notification first, then refreshes the tab view's theme for any
        // notification id.
        mDownloadController.onNotification(id, msg);
        if (mDownloadTabView != null) {
            mDownloadTabView.onThemeChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before the checks so needShowNotification already reports true, even when this
        // window is not on top.
        isBackground = true;
        if (isWindowOnTop()) {
            if (mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION && mFileManagerPresenter != null) {
                mFileManagerPresenter.onPause();
                mFileManagerPresenter.onStop();
                updatePageProp();
            }
            if (mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION && mZenvaDexListPresenter != null) {
                mZenvaDexListPresenter.onPause();
                mZenvaDexListPresenter.onStop();
            }
            // Leaving from the download tab asks the controller to show its download notification.
            if (mDownloadTabView.getCurPage() == DOWNLOAD_POSITION) {
                mDownloadController.showDownloadNotification();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isBackground = false;
        if (mDownloadTabView != null) {
            // Refreshes the keep-alive notification only while the combined window exists, since
            // the filter reads isBackground just cleared.
            DownloadKeepAliveHelper2.instance.refresh();
        }
        if (isWindowOnTop()) {
            if (mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION && mFileManagerPresenter != null) {
                mFileManagerPresenter.loadFlutterPage();
            }
            if (mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION && mZenvaDexListPresenter != null) {
                mZenvaDexListPresenter.show();
                mZenvaDexListPresenter.onStart();
                mZenvaDexListPresenter.onResume();
            }
            // A resume re-checks storage with false, so no manage-all-files prompt is made from
            // here.
            if (mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) {
                requestStoragePermission(false);
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean isAfterAnim) {
        mDownloadController.onWindowExitEvent(isAfterAnim);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        return mDownloadController.onWindowKeyEvent(absWindow, i, keyEvent);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // Because && binds tighter than ||, this block runs for state 13 whatever the tab, or when
        // the file tab is current and its presenter exists. States 17 and 8 start and resume, 16
        // and 11 pause and stop, and 13 destroys.
        if (windowState == 13 || null != mDownloadTabView && mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION && null != mFileManagerPresenter) {
            FileEntryPresenterImpl fileEntryPresenter = mFileManagerPresenter;
            if (windowState == 17) {
                fileEntryPresenter.onStart();
                fileEntryPresenter.onResume();
            } else if (windowState == 16) {
                fileEntryPresenter.onPause();
                fileEntryPresenter.onStop();
            } else if (windowState == 11) {
                fileEntryPresenter.onPause();
                fileEntryPresenter.onStop();
            } else if (windowState == 8) {
                fileEntryPresenter.onStart();
                fileEntryPresenter.onResume();
            } else if (windowState == 13) {
                fileEntryPresenter.onDestroy();
            }
        }
        // Same rule for the cloud presenter: it runs on state 13, or when the cloud tab is current
        // and its presenter exists.
        if (windowState == 13 || null != mDownloadTabView && mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION && null != mZenvaDexListPresenter) {
            ZenvaDexListPresenter zenvaDexListPresenter = mZenvaDexListPresenter;
            if (windowState == 17) {
                zenvaDexListPresenter.onStart();
                zenvaDexListPresenter.onResume();
            } else if (windowState == 16) {
                zenvaDexListPresenter.onPause();
                zenvaDexListPresenter.onStop();
            } else if (windowState == 11) {
                zenvaDexListPresenter.onPause();
                zenvaDexListPresenter.onStop();
            } else if (windowState == 8) {
                zenvaDexListPresenter.onStart();
                zenvaDexListPresenter.onResume();
            } else if (windowState == 13) {
                zenvaDexListPresenter.onDestroy();
            }
        }
        // The inner controller sees the state before clear() runs, so on 13 the presenters are
        // destroyed first, then the controller, then the references are dropped.
        mDownloadController.onWindowStateChange(window, windowState);
        if (windowState == 13) {
            clear();
        } else if (windowState == 3) {
            updatePageProp();
        } else if (windowState == 1) {
            if (mDownloadTabView != null && mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) {
                requestStoragePermission(false);
            }
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    /**
     * Posts to thread 1 and sends the tab index as text, so position 2 becomes "2".
     */
    private void notifyFlutterTabShow(int position) {
        int tabPage = position;
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                FlutterViewRegistry.getInstance().dispatchJsEvent(
                        "onDownloadFileCombineTabChanged", tabPage + "");
            }
        });
    }

    /**
     * A window opened straight to the file manager closes; otherwise it switches back to the
     * download tab, which does nothing unless the window is on top.
     */
    private void onNoStoragePermission() {
        if (isNoStoragePermissionGoBack) {
            exitWindow();
        } else {
            switchTabPage(DOWNLOAD_POSITION);
        }
    }

    private void pushWindow() {
        ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(mDownloadTabView, true);
    }

    /**
     * Handles a back press by tab. On the download tab an active edit mode is only exited,
     * otherwise the window closes. The file tab forwards the back press to its view, and the cloud
     * tab lets its list handle it.
     */
    private void removeDownloadVideoCacheTabView() {
        if (mDownloadTabView != null) {
            if (DOWNLOAD_POSITION == mDownloadTabView.getCurPage()) {
                if (mArrayList != null && mArrayList.size() > 0 && mArrayList.get(DOWNLOAD_POSITION).view instanceof DownloadPage) {
                    DownloadPage downloadPage = (DownloadPage) mArrayList.get(DOWNLOAD_POSITION).view;
                    if (downloadPage.isEditModel()) {
                        downloadPage.exitEditMode();
                        return;
                    }
                }
                exitWindow();
            } else if (FILE_MANAGER_POSITION == mDownloadTabView.getCurPage()) {
                if (mFileManagerPresenter != null) {
                    mFileManagerPresenter.getView().onBackPressed();
                }
            } else {
                if (mZenvaDexListPresenter != null) {
                    ZenvaDexListView zenvaDexListView = (ZenvaDexListView) mZenvaDexListPresenter.getView();
                    zenvaDexListView.handleBackPress();
                }
            }
        }
    }

    /**
     * Without storage permission, it requests it and continues in the callback; with it, it runs
     * the same follow-up directly. On a grant it dispatches an event and updates the camera state,
     * and only a tab selection (isTabClick true) may go on to the manage-all-files prompt.
     */
    private void requestStoragePermission(boolean isTabClick) {
        StorageScene scene = StorageScene.FILE_MANAGER;
        if (!PermissionsUtil.hasStoragePermissionForScene(scene)) {
            ValueCallback<Boolean> callback = success -> {
                if (success) {
                    Map<String, Object> args = new HashMap<>();
                    EventDispatcher.getInstance().dispatch("FileManager_PermissionGranted", args, null);
                    CameraStateHolder.getInstance().updateState(false, false);
                    if (isTabClick) {
                        ManageAllFileScene manageAllFileScene = ManageAllFileScene.FILE_MANAGER;
                        // Three gates: no manage-all-files access, the count below the cap, and
                        // the 500 ms gap. The count rises once the request is issued, whatever its
                        // result.
                        if (!PermissionsUtil.hasManageAllFileAccess(manageAllFileScene) && canRequestManageAllFilePermissionDialog() && checkTimeSpace()) {
                            // The result of the manage-all-files request is ignored.
                            ValueCallback manageCallback = (ValueCallback<Boolean>) permissionResult -> {
                            };
                            PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
                            builder.setShowDescDialog(true);
                            builder.setShowSettingGuide(true);
                            builder.setSource("Download_Combine");
                            PermissionsUtil.requestManageAllFilePermission(manageCallback, new PermissionDialogConfig(builder), manageAllFileScene);
                            addRequestManageAllFilePermissionDialogCount();
                        }
                    }
                } else {
                    // A refusal goes to onNoStoragePermission, which either closes the window or
                    // returns to the download tab.
                    onNoStoragePermission();
                }
            };
            PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
            builder.setShowDescDialog(true);
            builder.setSource("Download_Combine");
            PermissionsUtil.checkAndRequestStoragePermission(callback, new PermissionDialogConfig(builder), scene);
        } else {
            CameraStateHolder.getInstance().updateState(false, false);

            if (isTabClick) {
                ManageAllFileScene manageAllFileScene = ManageAllFileScene.FILE_MANAGER;
                if (!PermissionsUtil.hasManageAllFileAccess(manageAllFileScene) && canRequestManageAllFilePermissionDialog() && checkTimeSpace()) {
                    ValueCallback<Boolean> callback = (ValueCallback<Boolean>) permissionResult -> {
                    };
                    PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
                    builder.setShowDescDialog(true);
                    builder.setShowSettingGuide(true);
                    builder.setSource("Download_Combine");
                    PermissionsUtil.requestManageAllFilePermission(callback, new PermissionDialogConfig(builder), manageAllFileScene);
                    addRequestManageAllFilePermissionDialogCount();
                }
            }
        }
    }

    /**
     * Refreshes the keep-alive notification first. If the window is already on top it returns at
     * once without switching to the requested position; if it exists but is covered, it is removed
     * without animation and rebuilt.
     */
    private void showCombineWindow(int postion, int fromType) {
        DownloadKeepAliveHelper2.instance.refresh();
        if (mDownloadTabView != null) {
            if (isWindowOnTop()) {
                return;
            } else {
                getWindowManager().removeWindow(mDownloadTabView, false);
            }
        }

        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }

        // Clearing first makes the indexed adds land at 0, 1 and 2, matching the position
        // constants.
        mArrayList.clear();
        mArrayList.add(CLOUD_SAVE_POSITION, new TabItem(ResourceUtil.getString(R.string.cloud_save), getZenvaDexListView("")));
        mArrayList.add(DOWNLOAD_POSITION, new TabItem(ResourceUtil.getString(R.string.download), mDownloadController.showDownloadPage(fromType, false)));
        mArrayList.add(FILE_MANAGER_POSITION, new TabItem(ResourceUtil.getString(R.string.file) + "　", getFileManagerView("")));
        // The tab view must exist before it is pushed.
        createDownloadTabView(postion);
        pushWindow();
        if (postion == CLOUD_SAVE_POSITION) {
            if (mZenvaDexListPresenter != null) {
                mZenvaDexListPresenter.show();
                mZenvaDexListPresenter.onStart();
                mZenvaDexListPresenter.onResume();
            }
        } else {
            // With the flag on (the default), the file manager's Flutter page loads only when
            // opening on the file tab; with it off, any non-cloud position loads it. Example:
            // position 1 with the flag true loads nothing here.
            boolean enableLifecycleFix = PelreTo.getBoolean("cms_download_file_manager_lifecycle_issue_fix_enable", true);
            if (mFileManagerPresenter != null && (!enableLifecycleFix || postion == FILE_MANAGER_POSITION)) {
                mFileManagerPresenter.loadFlutterPage();
            }
        }
        notifyFlutterTabShow(postion);
        if (mDownloadController != null) {
            // Tells the download controller whether its page is the visible one.
            mDownloadController.onDownloadShowStatusChange(postion == DOWNLOAD_POSITION);
        }
        // report the page properties after a short delay
        ThreadManager.postDelayed(2, () -> updatePageProp(), 500L);
    }

    /**
     * If the window already exists, it only switches to the file tab (when on top) and the entry
     * argument is not applied. Otherwise it builds the tabs as showCombineWindow does, with
     * fromType 0, and sets exit-on-denial before pushing.
     */
    private void showFileManagerWindow(String entry) {
        if (mDownloadTabView != null) {
            switchTabPage(FILE_MANAGER_POSITION);
            return;
        }
        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }
        mArrayList.clear();
        mArrayList.add(CLOUD_SAVE_POSITION, new TabItem(ResourceUtil.getString(R.string.cloud_save), getZenvaDexListView("")));
        mArrayList.add(DOWNLOAD_POSITION, new TabItem(ResourceUtil.getString(R.string.download), mDownloadController.showDownloadPage(0, false)));
        mArrayList.add(FILE_MANAGER_POSITION, new TabItem(ResourceUtil.getString(R.string.file) + "　", getFileManagerView(entry)));
        createDownloadTabView(FILE_MANAGER_POSITION);
        isNoStoragePermissionGoBack = true;
        pushWindow();
        if (mFileManagerPresenter != null) {
            mFileManagerPresenter.loadFlutterPage();
        }
        notifyFlutterTabShow(FILE_MANAGER_POSITION);
    }

    /**
     * Switches only when the window exists and is on top; other requests are dropped.
     */
    private void switchTabPage(int position) {
        if (mDownloadTabView != null && isWindowOnTop()) {
            mDownloadTabView.switchToPage(position);
        }
    }

    /**
     * Reports page props only for the file or download tab; the cloud tab reports nothing. The
     * file tab sends its document params with the presenter's entry.
     */
    private void updatePageProp() {
        if (null != mFileManagerPresenter && mDownloadTabView != null && mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) {
            PageIdentity pageIdentity = (PageIdentity) mArrayList.get(FILE_MANAGER_POSITION).view;
            HashMap<String, String> pageBusinessParams = new HashMap<>();
            pageBusinessParams.put("ev_ct", "documents");
            pageBusinessParams.put("ev_sub", "documents_index");
            pageBusinessParams.put("entry", mFileManagerPresenter.getEntry());
            StatAgent.reportPageEvent(pageIdentity, pageBusinessParams);
        } else {
            if (mDownloadController != null && mDownloadTabView != null
                    && mDownloadTabView.getCurPage() == DOWNLOAD_POSITION) {
                PageIdentity pageIdentity = (PageIdentity) mArrayList.get(DOWNLOAD_POSITION).view;
                HashMap<String, String> pageBusinessParams = new HashMap<>();
                pageBusinessParams.put("ev_ct", "download_manage");
                pageBusinessParams.put("ev_sub", "download_manage_index");
                pageBusinessParams.putAll(CloudDriveStats.createUserParams());
                // Assumes the download view is a DownloadPage; the task count is sent as text.
                pageBusinessParams.put("download_task_count", String.valueOf(((DownloadPage) pageIdentity).getListDataCount()));
                StatAgent.reportPageEvent(pageIdentity, pageBusinessParams);
            }
        }
    }
}
