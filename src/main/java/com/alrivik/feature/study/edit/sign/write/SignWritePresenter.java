/*
 * Runs the handwriting window's lifecycle and turns a confirmed drawing into a SignItem. Confirm
 * scales the exported bitmap to fit 180 by 120 dp, saves it as a PNG temp file, closes the window
 * and delivers the item; cancel and the back key deliver null instead. deliverResult sends at most
 * one result per presenter through the weakly held callback. Closing resets the screen orientation
 * and status bar, then removes the window whether or not it is on top.
 */
package com.alrivik.feature.study.edit.sign.write;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.sign.edit.SignItem;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.utils.ImageSaver;
import com.alrivik.brivanix.utils.TempImageSaver;

import java.io.File;
import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import statusbar.StatusBarController;
import app.sysinfo.DimenUtil;

class SignWritePresenter extends CyleRioWindow2 {
    private final Activity activity;
    private SignWriteNameWindow signWindow;
    private final SignWriteArgs signData;

    public SignWritePresenter(@NonNull Activity activity, @NonNull SignWriteArgs signData, @NonNull WindowManager2 windowManager, SignWriteEvents events) {
        super(windowManager);
        this.activity = activity;
        this.signData = signData;
        // Registered with the inherited window lifecycle owner. Cancel closes the window, reports
        // a statistic, then delivers null.
        events.getCancelEvent().observeEvent(mWindowLifeCycleOwner, params -> {
            onWindowExitEvent(false);
            SignNameContext data = (SignNameContext) signData.getData();
            HashMap<String, String> map = SignStatReporter.buildSignStatParams(data, null);
            StatEvent event = StatEvent.create(
                    "page_visual_preview",
                    "sign_cancel",
                    SpmUtils.build("visual", "preview", "canvase", "cancel"),
                    "visual"
            );
            map = new HashMap<>(map);
            StatAgent.click(event, map);
            deliverResult(null);
        });
    }

    /**
     * Set on the first delivery, so later cancels, back presses or confirms cannot call the
     * callback again.
     */
    private boolean resultDelivered;

    private void deliverResult(SignItem item) {
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        // The callback is held weakly and may already be cleared; the result still counts as
        // delivered. getResultCallback() must not return null here.
        ValueCallback2<SignItem> callback = signData.getResultCallback().get();
        if (callback == null) {
            return;
        }
        callback.onReceiveValue(item);
    }

    @Override
    public void onWindowExitEvent(boolean b) {
        ActivityStateHelper.setScreenOrientation(activity, 1);
        StatusBarController c = new StatusBarController(activity);
        StatusBarManager.getInstance().getStatusBarFactory().apply(c);
        // Pops only when this window is on top; otherwise it is removed directly.
        AbsWindow currentWindow = mWindowManager.getCurrentWindow();
        if (currentWindow == signWindow) {
            mWindowManager.popWindow(b);
        } else {
            mWindowManager.removeWindow(signWindow);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        // Only the key-up of back delivers null; the event is still passed on to the superclass
        // handling.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            deliverResult(null);
        }
        return super.onWindowKeyEvent(absWindow, i, keyEvent);
    }

    public void setSignWindow(SignWriteNameWindow signWindow) {
        this.signWindow = signWindow;
    }

    public void onConfirm(Bitmap bitmap) {
        SignNameContext data = (SignNameContext) signData.getData();
        HashMap<String, String> map = SignStatReporter.buildSignStatParams(data, null);
        StatEvent event = StatEvent.create(
                "page_visual_preview",
                "sign_confirm",
                SpmUtils.build("visual", "preview", "canvase", "complete"),
                "visual"
        );
        map = new HashMap<>(map);
        StatAgent.click(event, map);


        Bitmap currentBitmap = bitmap;

        int colorType = ResourceUtil.colorType;
        int width = DimenUtil.dpToPx(180);
        int height = DimenUtil.dpToPx(120);
        int mode = SignWritePathView.DEFAULT_MODE;

        // Scale the signature to fit into width x height
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // The smaller ratio keeps the aspect ratio within both limits. Example at density 1: a
            // 300x100 bitmap gives min(180/300, 120/100) = 0.6, producing 180x60. Bitmaps smaller
            // than the box are scaled up.
            float scale = Math.min(((float) width) / bitmapWidth, ((float) height) / bitmapHeight);

            Matrix matrix = new Matrix();
            matrix.preScale(scale, scale);
            currentBitmap = CameraBitmapUtils.cropBitmapWithMatrix(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
            currentBitmap.equals(bitmap);
        }

        // Saves to a new temp path. A null result means the save failed, and the window then stays
        // open with a toast.
        File saved = ImageSaver.savePng(
                currentBitmap,
                TempImageSaver.forBusiness("common").newTempFilePath(),
                0.9f);
        if (saved != null) {
            // Display size fitted into 60 by 40 dp, kept in the item next to the file path and the
            // scaled bitmap.
            int[] sizes = SignItem.computeFitSize(currentBitmap, DimenUtil.dpToPx(60), DimenUtil.dpToPx(40));
            SignItem item = new SignItem(saved.getAbsolutePath(), currentBitmap, sizes[0], sizes[1]);
            onWindowExitEvent(false);
            deliverResult(item);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SignWriteNameWindowPresenter_e659c1a9), Toast.LENGTH_LONG);
        }
    }
}
