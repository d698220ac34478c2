/*
 * Routes PDF viewer messages and lifecycle events to the one open PDFViewerView, which it holds
 * weakly. An open request closes any current window. It then either opens the viewer after a
 * read-permission check or starts the installer when the core module is missing. Tip messages wait
 * in a queue until loadDocFinish marks the document loaded, then run in order through
 * ThreadManager.post; later tips run at once. notifyDestroyed drops both the view and the queue.
 */
package com.alrivik.office.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.ValueCallback;

import message.MessageIds;
import event.NotificationIds;
import app.util5.StringUtils2;

import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PDFViewerController extends BaseController {
    /**
     * Weak, so the view can be collected when nothing else holds it; every use checks both the
     * reference and its target for null.
     */
    private WeakReference<PDFViewerView> mPresenter;

    /**
     * mLock guards mPendingTasks while tasks are queued and drained; mLoadDocFinish decides
     * whether pendingTask queues or runs.
     */
    private final Object mLock = new Object();
    private boolean mLoadDocFinish;
    private ArrayList<Runnable> mPendingTasks;

    @Override
    public void onNotification(int eventType, Message msg) {
        // Every notification goes to the live view before the controller's own handling.
        notifyPresenters(eventType, msg);

        if (NotificationIds.THEME_CHANGED == eventType) {
            String themeType = String.valueOf(ResourceUtil.getThemeType());


        } else if (NotificationIds.CLOSE_CURRENT_WINDOW == eventType) {
            exitCurrentWindowIfNeed();
        }
    }

    @Override
    public void onMessage(int msgType, Message message) {
        // Clearing the flag first makes tips that follow a new open wait for that document's
        // loadDocFinish.
        if (msgType == MessageIds.OPEN_PDF_VIEWER) {
            mLoadDocFinish = false;
            boolean isPDFViewerCoreInstalled = PDFViewerLoader.InstanceHolder.get().isModuleInstall();
            if (isPDFViewerCoreInstalled) {
                openPDFViewerWindow((Intent) message.obj, true);
            } else {
                openInstallWindow((Intent) message.obj);
            }
        } else if (msgType == MessageIds.SHOW_PDF_VIEWER_TIP) {
            // The Bundle is read only when the task runs. Missing keys fall back to a null message
            // and deep link, the given click text, the source "unknown" and a duration of 20000.
            pendingTask(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        PDFViewerView window = mPresenter.get();
                        if (window != null) {
                            Bundle extra = (Bundle) message.obj;
                            String content = extra.getString("message", null);
                            String deepLink = extra.getString("deepLink", null);
                            String clickText = extra.getString("clickText", "去查看");
                            String sourceFrom = extra.getString("sourceFrom", "unknown");
                            int duration = extra.getInt("duration", 20000);
                            window.showMessageTip(content, clickText, deepLink, sourceFrom, duration);
                        }
                    }

                }
            });
        }
    }

    /**
     * The viewer opens at once for an online URL, when manage-all-files access is granted, or when
     * the file path is readable. For example, a null path with no online URL and no such access
     * asks for storage permission, and the viewer opens only if the callback gets true.
     */
    void openPDFViewerWindow(Intent intent, boolean animated) {
        exitCurrentWindowIfNeed();

        boolean isOnlineMode = StringUtils2.isNotEmpty(intent.getStringExtra("office_online_url"));
        String filePath = intent.getStringExtra("office_file_path");
        boolean hasManageAllFileAccessPermission = PermissionsUtil.isManageAllFileGranted();
        boolean isLocalFileAccessible = filePath != null && new File(filePath).canRead();
        boolean hasFileReadPermission = hasManageAllFileAccessPermission || isLocalFileAccessible;
        if (isOnlineMode || hasFileReadPermission) {
            PDFViewerPresenter pdfViewerPresenter = new PDFViewerPresenter(getContext(), this, getWindowManager());
            pdfViewerPresenter.openWindow(intent, animated);
        } else {
            PermissionsUtil.requestStoragePermissionDeprecated(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        PDFViewerPresenter pdfViewerPresenter = new PDFViewerPresenter(getContext(), PDFViewerController.this, getWindowManager());
                        pdfViewerPresenter.openWindow(intent, animated);
                    }
                }
            }, true, null, "Office_OpenPdf");
        }
    }

    private void notifyPresenters(int eventType, Message msg) {
        if (mPresenter != null) {
            PDFViewerView window = mPresenter.get();
            if (window != null) {
                window.onNotification(eventType, msg);
            }
        }
    }

    private void exitCurrentWindowIfNeed() {
        if (mPresenter != null) {
            final PDFViewerView window = mPresenter.get();
            if (null != window) {
                postExitWindow(window);
            }
            // The reference is cleared at once, before the posted exit runs, so later
            // notifications and lifecycle calls skip the old view.
            mPresenter = null;
        }
    }

    private void openInstallWindow(Intent intent) {
        PDFViewerInstallPresenter installer = new PDFViewerInstallPresenter(getContext(), getWindowManager(), this);
        installer.startInstall(intent);
    }

    public void setPresenter(PDFViewerView pPresenter) {
        mPresenter = new WeakReference<>(pPresenter);
    }

    /**
     * Queued tasks are dropped without running.
     */
    public void notifyDestroyed() {
        mPresenter = null;
        mLoadDocFinish = false;
        if (mPendingTasks != null) {
            mPendingTasks.clear();
            mPendingTasks = null;
        }
    }

    /**
     * Once loading is done the task runs on the calling thread; before that it goes to the end of
     * the queue.
     */
    private void pendingTask(Runnable task) {
        synchronized (mLock) {
            if (mLoadDocFinish) {
                task.run();
            } else {
                if (mPendingTasks == null) {
                    mPendingTasks = new ArrayList<>();
                }
                mPendingTasks.add(task);
            }
        }
    }

    public void loadDocFinish(boolean isPdfCryptFile) {
        mLoadDocFinish = true;
        handlePendingTask();
    }

    private void handlePendingTask() {
        // Tasks run in insertion order under mLock. A task that calls pendingTask re-enters the
        // lock and, since the flag is already set, runs at once.
        Runnable runnable = () -> {
            synchronized (mLock) {
                if (mPendingTasks != null && !mPendingTasks.isEmpty()) {
                    for (Runnable task : mPendingTasks) {
                        task.run();
                    }
                    mPendingTasks.clear();
                    mPendingTasks = null;
                }
            }
        };
        ThreadManager.post(2, () -> runnable.run());
    }

    private void postExitWindow(final PDFViewerView that) {
        // exitWindow(false) always runs on the main thread, whatever thread asked for the exit.
        ThreadManager.postMain(new Runnable() {
            @Override
            public void run() {
                if (that != null) {
                    that.exitWindow(false);
                }
            }
        });
    }

    /**
     * Each lifecycle callback runs the base handling first, then forwards to the view if it is
     * still alive.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            PDFViewerView window = mPresenter.get();
            if (window != null) {
                window.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            PDFViewerView window = mPresenter.get();
            if (window != null) {
                window.onPause();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            PDFViewerView window = mPresenter.get();
            if (window != null) {
                window.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            PDFViewerView window = mPresenter.get();
            if (window != null) {
                window.onStop();
            }
        }
    }
}
