/*
 * Drives the document import and conversion windows from toolbar messages. A show message builds a
 * SelviDorWindow, binds a new presenter to it, hands it the selected files and pushes it. A close
 * message pops that window along with a file picker sitting directly behind it. The presenter kept
 * in mPresenter is shared between these handlers and the exit path, where its runtime class
 * decides which confirmation dialog appears; a confirmed exit pops the window and then calls the
 * presenter's onStart. A reset notification clears the conversion manager and its tagged popups.
 */
package com.alrivik.feature.selsara.document;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.selsara.docconversion.ConvertParams;
import com.alrivik.feature.selsara.docconversion.DocConversionManager;
import com.alrivik.feature.selsara.document.view.SelviDorWindow;
import com.alrivik.feature.filepicker.camera.file.QFilePickerWindow;
import com.alrivik.feature.pop.PopManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import app.context2.AppContextHolder;
import app.selvidor.SelviDorData;
import app.selvidor.SelviDorPresenter;
import app.selvidor.ImportListener;
import app.selvidor.ScanStatReporter;
import account.ids.ToolbarItemIds;
import event.NotificationIds;

public class SelviDorController extends BaseController implements WindowCallbacks {

    /**
     * Presenter of the most recently opened window, replaced on every show message; it stays null
     * until the first one, so an exit event before that shows no dialog.
     */
    private ImportListener mPresenter;

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {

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
    public void onContextMenuItemClick(ContextMenuItem item, Object object) {

    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // The two presenter classes share a simple name but live in different packages, so only
        // the fully qualified name in the second check tells them apart; when mPresenter is null
        // or of another type, nothing happens and the window stays open.
        if (mPresenter instanceof SelviDorPresenter) {
            interceptMultiWindowExit(immediately);
        } else if (mPresenter instanceof com.alrivik.feature.selsara.docconversion.SelviDorPresenter) {
            intercepDocConversionExit(immediately);
        }
    }

    /**
     * Confirmation shown when leaving a conversion window; unlike the multi-window variant, it
     * reports no statistics.
     */
    private void intercepDocConversionExit(boolean immediately) {
        final ProDialog3 proDialog3 = new ProDialog3(AppContextHolder.getContext(), false, false);
        proDialog3.setTitleText(ResourceUtil.getString(R.string.SelviDorController_097f6c67));
        proDialog3.setContentText(ResourceUtil.getString(R.string.SelviDorController_09dee219));
        proDialog3.setDialogType(1);
        proDialog3.setButtonTexts(ResourceUtil.getString(R.string.SelviDorController_51304ca6),
                ResourceUtil.getString(R.string.DocImportController_59b7c06a));
        proDialog3.show();
        // The listener is attached after show(); only the yes button closes the window, and every
        // other action leaves it open.
        proDialog3.setOnClickListener((source, action, data) -> {
            if (action == ProDialog4.ID_BUTTON_YES) {
                popWindow(immediately);
                stopAllTasks();
            }
            return false;
        });
    }

    /**
     * Same flow as the conversion dialog, but it reports the dialog's appearance and reports yes
     * and no clicks separately.
     */
    private void interceptMultiWindowExit(boolean immediately) {
        final ProDialog3 proDialog3 = new ProDialog3(AppContextHolder.getContext(), false, false);
        proDialog3.setTitleText(ResourceUtil.getString(R.string.SelviDorController_b99f8aca));
        proDialog3.setContentText(ResourceUtil.getString(R.string.SelviDorController_e95abaf1));
        proDialog3.setDialogType(1);
        proDialog3.setButtonTexts(ResourceUtil.getString(R.string.SelviDorController_ded92b82),
                ResourceUtil.getString(R.string.SelviDorController_f8cec831));
        proDialog3.show();
        ScanStatReporter.reportUploadQuitShow();
        proDialog3.setOnClickListener((source, action, data) -> {
            if (action == ProDialog4.ID_BUTTON_YES) {
                popWindow(immediately);
                stopAllTasks();
                ScanStatReporter.reportUploadQuitGoonClick();
            } else if (action == ProDialog4.ID_BUTTON_NO) {
                ScanStatReporter.reportUploadQuitCancelClick();
            }
            return false;
        });
    }

    private void popWindow(boolean immediately) {
        getWindowManager().popWindow(immediately);
    }

    /**
     * The null check covers an exit dialog confirmed before any presenter was created; with a
     * presenter set, this only calls its onStart.
     */
    private void stopAllTasks() {
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keycode, KeyEvent event) {
        // Only the release (ACTION_UP) of the back key on a non-null window counts; other keys and
        // the key press return false.
        boolean result = false;
        if (window != null
                && keycode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // The exit dialog opens only when the release carries FLAG_VIRTUAL_HARD_KEY, yet a
            // back release without that flag is still reported as handled.
            if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
                onWindowExitEvent(false);
            }
            result = true;
        }

        return result;
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == ToolbarItemIds.SHOW_DOC_IMPORT) {
            if (msg.obj instanceof SelviDorData) {
                SelviDorWindow window = new SelviDorWindow(getContext());
                window.setWindowCallBacks(this);
                // Each show message replaces mPresenter, so the exit dialog always follows the
                // presenter of the window opened last.
                mPresenter = new SelviDorPresenter();
                // The window is bound to the presenter before any files are passed in, and it is
                // pushed only after both steps.
                mPresenter.onResult(window);
                SelviDorData selviDorData = (SelviDorData) msg.obj;
                if (selviDorData != null) {
                    // fileNames wins when both lists are set; when neither is set, the window is
                    // still pushed with no files.
                    if (selviDorData.fileNames != null) {
                        mPresenter.onUrlsSelected(selviDorData.fileNames, selviDorData.extras);
                    } else if (selviDorData.fileNamePairs != null) {
                        mPresenter.onFilesSelected(selviDorData.fileNamePairs, selviDorData.extras);
                    }
                    getWindowManager().pushWindow(window, false);
                }
            }
        } else if (what == ToolbarItemIds.CLOSE_DOC_IMPORT) {
            // Close acts only when the top window is a SelviDorWindow; otherwise the message is
            // ignored.
            AbsWindow window = getWindowManager().getCurrentWindow();
            if (window instanceof SelviDorWindow) {
                // the file picker below the import window is closed along with it
                AbsWindow filePickerWindow = getWindowManager().getWindowBehind(window);
                if (filePickerWindow instanceof QFilePickerWindow) {
                    getWindowManager().removeWindow(filePickerWindow);
                }
                // The picker is removed first, so it is already gone when the import window is
                // popped with immediately set to false.
                getWindowManager().popWindow(false);
            }
        } else if (what == ToolbarItemIds.SHOW_DOC_CONVERSION) {
            if (msg.obj instanceof ConvertParams) {
                ConvertParams convertParams = (ConvertParams) msg.obj;
                if (convertParams != null) {
                    SelviDorWindow window = new SelviDorWindow(getContext());
                    window.setWindowCallBacks(this);
                    // The conversion presenter receives the whole ConvertParams in its constructor
                    // and then gets its file list again, with filePaths taking precedence over
                    // fileNameTypes.
                    mPresenter = new com.alrivik.feature.selsara.docconversion.SelviDorPresenter(convertParams);
                    mPresenter.onResult(window);
                    if (convertParams.filePaths != null) {
                        mPresenter.onUrlsSelected(convertParams.filePaths, convertParams.extraParams);
                    } else if (convertParams.fileNameTypes != null) {
                        mPresenter.onFilesSelected(convertParams.fileNameTypes, convertParams.extraParams);
                    }
                    getWindowManager().pushWindow(window, false);
                }
            }
        }
    }

    @Override
    public void onNotification(int type, Message msg) {
        if (NotificationIds.DOC_CONVERSION_RESET == type) {
            // Resets the shared DocConversionManager singleton and drops every popup tagged
            // "doc_conversion"; other notification types are ignored.
            DocConversionManager.getInstance().reset();
            PopManager.getInstance().removeByTag("doc_conversion");
        }
    }

    @Override
    public View onGetViewBehind(View windowView) {
        // windowView is ignored; the result is the window sitting behind the current top window,
        // looked up through the environment's window manager.
        return ((WindowEnvironment) getEnv()).getWindowManager()
                .getWindowBehind(((WindowEnvironment) getEnv()).getWindowManager().getCurrentWindow());
    }

}
