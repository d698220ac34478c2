/*
 * Opens, closes and cleans up crop windows in response to messages and window callbacks.
 * MSG_OPEN_CROP_WINDOW picks a window class from the request's type, or from getMaxCount() for
 * plain requests, pushes it, and removes a crop window sitting right behind it. The request stays
 * in mCropContext until the window exits. On exit, multi-page contexts may first ask for
 * confirmation in a dialog, a MultifunctionCropWindowB closes through its own exit transition, and
 * other windows are popped directly. After a non-multi-page exit, a silent request's bitmap is
 * recycled and a multi-page session's crop task is cleared.
 */
package com.alrivik.feature.study.edit.crop;

import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.recordmistake.crop.RecordMistakeCropWindow;
import com.alrivik.feature.study.main.recordmistake.crop.TestPaperMultiImageCropWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;
import app.context2.AppContextHolder;
import appcommon.DebugAssert;
import word.table.ExcelLog;
import message.MessageIds;
import app.camera.stat2.CropPerfReporter;

public class PaperCropController extends BaseController implements WindowCallbacks{

    /**
     * The request of the open crop window. Exits, key handling and cleanup read it, and it is set
     * to null once the window is gone.
     */
    private CropRequest mCropContext;

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object param) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public View onGetViewBehind(View view) {
        // Ignores the passed view and returns the window behind the current top window.
        AbsWindow curWindow = ((WindowEnvironment)getEnv()).getWindowManager().getCurrentWindow();
        return ((WindowEnvironment)getEnv()).getWindowManager().getWindowBehind(curWindow);
    }

    @Override
    public void onMessage(int id, Message message) {
        // The message must carry a CropRequest; anything else trips a debug assertion and is
        // ignored.
        if (id == MessageIds.MSG_OPEN_CROP_WINDOW){
            if(!(message.obj instanceof CropRequest)){
                DebugAssert.fail();
                return;
            }

            CropPerfReporter.reset();

            mCropContext = (CropRequest) message.obj;
            boolean backgroundEditable = false;
            AbsImageCropWindow cropWindow = null ;
            // When a request matches several types, the earlier check decides the window.
            if (mCropContext instanceof RecordMistakeCropWindow) {
                cropWindow = new TestPaperMultiImageCropWindow(getContext(), (CropSessionContext) mCropContext, getWindowManager());
            } else if(mCropContext instanceof CropSessionContext) {
                cropWindow = new MultiImageCropWindow(getContext(), (CropSessionContext) mCropContext, getWindowManager());
            } else if (mCropContext instanceof CropContextImpl) {
                // CropContextImpl requests get MultifunctionCropWindowB only when
                // isMultiCropEnabled2 is true.
                final boolean enable = ((CropContextImpl) mCropContext).isMultiCropEnabled2();
                cropWindow = enable ? new MultifunctionCropWindowB(getContext(), (CropContextImpl) mCropContext, getWindowManager())
                        : new MultifunctionCropWindow(getContext(), (CropContextImpl) mCropContext, getWindowManager());
            } else if (mCropContext instanceof DefaultMultiCropContext) {
                DefaultMultiCropContext context = (DefaultMultiCropContext) mCropContext;
                cropWindow = new DefaultMultiImageCropWindow(getContext(), context, getWindowManager());
            } else {
                // For plain requests, background editability follows isLocked and maxCount 0 to 3
                // choose the window, with 2 forcing an editable background. Any other count
                // creates no window, so nothing is pushed.
                backgroundEditable = mCropContext.isLocked();
                if(mCropContext.getMaxCount() == 0){
                    cropWindow = new PaperCropWindow(getContext(), mCropContext);
                }else if(mCropContext.getMaxCount() == 1){
                    cropWindow = new WhiteImageCropWindow(getContext(), mCropContext);
                }else if(mCropContext.getMaxCount() == 2){
                    cropWindow = new ScreenRecordCropWindow(getContext(), mCropContext);
                    backgroundEditable = true;
                }else if (mCropContext.getMaxCount() == 3) {
                    cropWindow = new LicenseScanCropWindow(getContext(), mCropContext);
                }
            }


            if (cropWindow != null) {
                // Loading after confirm is shown only for editable requests.
                cropWindow.setShowLoadingAfterConfirm(mCropContext.isEditable() ? true:false);
                cropWindow.setWindowCallBacks(this);
                getWindowManager().pushWindow(cropWindow, backgroundEditable);
                // A crop window directly behind the new one is removed, so opening a crop window
                // over another replaces it.
                AbsWindow baseWindow = getWindowManager().getWindowBehind(cropWindow);
                if (baseWindow instanceof AbsImageCropWindow) {
                    getWindowManager().removeWindow(baseWindow);
                }
                // The push time is recorded only if it has not been set since the reset above.
                CropPerfReporter.pushCropTime = CropPerfReporter.markTimeIfUnset(CropPerfReporter.pushCropTime, "sPushCropWindowTime");
            }

        }else if(id == MessageIds.MSG_CLOSE_CROP_WINDOW){
            AbsWindow curwd = getWindowManager().getCurrentWindow();
            // Close pops only when the top window is a crop window.
            if(curwd instanceof AbsImageCropWindow)
            {
                getWindowManager().popWindow(false);
            }
        }else if (id == MessageIds.MSG_DISMISS_CROP_LOADING){
            AbsWindow curwd = getWindowManager().getCurrentWindow();
            // Dismisses loading on the top crop window, or else on a crop window one level below
            // the top.
            if (curwd instanceof AbsImageCropWindow) {
                ((AbsImageCropWindow)curwd).dismissLoadingView();
            } else if (curwd != null){
                AbsWindow destWd = getWindowManager().getWindowBehind(curwd);
                if (destWd instanceof AbsImageCropWindow){
                    ((AbsImageCropWindow)destWd).dismissLoadingView();
                }
            }
        }else if (id == MessageIds.MSG_CLOSE_OCR_RESULT_PAGE){
            AbsWindow curwd = getWindowManager().getCurrentWindow();
            // Walks down from the top to the first window aliased OCR_RESULT_PAGE and pops back to
            // it; if none is found, curwd ends null and nothing is popped.
            while (curwd != null){
                if ("OCR_RESULT_PAGE".equals(curwd.getWindowAlias())){
                    break;
                }
                curwd = getWindowManager().getWindowBehind(curwd);
            }
            if (curwd != null){
                getWindowManager().popToWindow(curwd, true);
            }
        }
    }

    @Override
    public void onNotification(int id, Message message) {

    }

    @Override
    public void onWindowExitEvent(boolean layoutWithAnimation) {
        // Multi-page contexts defer to the interceptor, which may ask before leaving; that path
        // skips the bitmap recycling and task clearing below.
        if (this.mCropContext instanceof DefaultMultiCropContext) {
            interceptMultiWindowExit(layoutWithAnimation, (DefaultMultiCropContext) this.mCropContext);
        } else {
            // Popping comes before clearing mCropContext because powWindow reads isShowSnapLine
            // from it.
            powWindow(layoutWithAnimation);
            // The bitmap is recycled only for silent requests whose bitmap is not already
            // recycled.
            if (mCropContext != null && mCropContext.getBitmap() != null && !mCropContext.getBitmap().isRecycled() && mCropContext.isSilent()) {
                mCropContext.getBitmap().recycle();
            }
            if (mCropContext instanceof CropSessionContext) {
                CropSessionContext sessionContext = (CropSessionContext) mCropContext;
                // A multi-page session's crop task is cleared on exit, after the call stack is
                // logged.
                if (sessionContext.isMultiPage() && sessionContext.getCropTask() != null) {
                    ExcelLog.logDebug("crop", "crop window exit " + Log.getStackTraceString(new Throwable()));
                    sessionContext.getCropTask().clearAll();
                }
            }
            mCropContext = null;
        }
    }

    /**
     * 多页裁切窗体的拦截器，包含了弹窗也在拦截时离开，这部分的处理
     * @param context 裁切逻辑处理上下文
     */
    private void interceptMultiWindowExit(final boolean layoutWithAnimation, final DefaultMultiCropContext context) {
        // The dialog appears only when the result changed and multi-crop is enabled. The yes
        // button pops the window and forgets the request; the other button leaves the window open.
        if (context.hasChangedResult() && context.isMultiCropEnabled()) {
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setTitleText(ResourceUtil.getString(R.string.PaperCropController_f1318e69));
            dialog.setContentText(ResourceUtil.getString(R.string.PaperCropController_1673380c));
            dialog.setDialogType(1);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.PaperCropController_58bc8aa7),
                    ResourceUtil.getString(R.string.PaperCropController_7755d992));
            dialog.show();
            dialog.setOnClickListener((proDialog, i, o) -> {
                if (i == ProDialog4.ID_BUTTON_YES) {
                    powWindow(layoutWithAnimation);

                    mCropContext = null;
                }
                return false;
            });

        } else {
            powWindow(layoutWithAnimation);

            mCropContext = null;
        }
    }

    private void powWindow(boolean layoutWithAnimation) {
        AbsWindow curwd = getWindowManager().getCurrentWindow();
        // A MultifunctionCropWindowB on top runs its own exit transition and pops itself when that
        // ends.
        if (curwd instanceof MultifunctionCropWindowB) {
            ((MultifunctionCropWindowB) curwd).exitWithAnimation(layoutWithAnimation);
        } else {
            // With a snap line, the window behind the top is removed as well before the top is
            // popped.
            if (getWindowManager().getCurrentWindow() != null && mCropContext != null && mCropContext.isShowSnapLine()) {
                AbsWindow window = getWindowManager().getWindowBehind(curwd);
                getWindowManager().removeWindow(window);
            }
            getWindowManager().popWindow(layoutWithAnimation);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        boolean bret = false;
        // Only back key up is consumed, and the down event returns false. The cancel result, the
        // exit statistic and the exit happen only when flag bit 0x40 is set on the up event.
        if (window instanceof AbsWindow && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if ((event.getFlags() & 0x40) != 0) {
                    if (mCropContext != null && mCropContext.getResultCallback() != null) {
                        mCropContext.getResultCallback().onCropResult(false, null, 0, null, mCropContext);
                    }
                    if (mCropContext != null) {
                        CropStatistics.reportExit(mCropContext);
                    }
                    // maxCount 2 requests, which open as ScreenRecordCropWindow, exit with
                    // animation; all others exit without.
                    if (mCropContext != null && mCropContext.getMaxCount() == 2) {
                        onWindowExitEvent(true);
                    } else {
                        onWindowExitEvent(false);
                    }
                }
                bret = true;
            }
        }
        return bret;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow dstWindow) {
        // A failed removal is ignored so the cleanup below still runs.
        try {
            if(dstWindow!=null)
            {
                getWindowManager().removeWindow(dstWindow);
            }
        } catch (Exception e) {
        }
        // Same cleanup as a direct exit: recycle a silent request's bitmap, clear a multi-page
        // session's crop task, then forget the request.
        if (mCropContext != null && mCropContext.getBitmap() != null && !mCropContext.getBitmap().isRecycled() && mCropContext.isSilent()) {
            mCropContext.getBitmap().recycle();
        }
        if (mCropContext instanceof CropSessionContext) {
            CropSessionContext sessionContext = (CropSessionContext) mCropContext;
            if (sessionContext.isMultiPage() && sessionContext.getCropTask() != null) {
                ExcelLog.logDebug("crop", "crop window exit " + Log.getStackTraceString(new Throwable()));
                sessionContext.getCropTask().clearAll();
            }
        }
        mCropContext = null;
    }
}
