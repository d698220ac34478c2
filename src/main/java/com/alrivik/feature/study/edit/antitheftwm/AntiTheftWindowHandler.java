/*
 * Drives the anti-theft watermark window: a rights helper gates the result, and view-model events
 * trigger the rights check or the exit dialog. Results go out through finishCallback, which
 * dispatches by listener type to a cancel, a config result or a rendered bitmap, and stops after
 * the first time it reaches a live listener. Closing plays the "paper_edit" transition in reverse
 * for the B window and otherwise pops the window at once. onDestroy posts a cancel, which does
 * nothing if a result was already delivered.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.view.AbsAntiTheftWMWindow;
import com.alrivik.feature.study.edit.antitheftwm.view.AntiTheftWMWindowB;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionManager;
import com.alrivik.mtransition.TransitionStateAdapter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import event.EventCenter;

public class AntiTheftWindowHandler extends CyleRioWindow2 {

    private final AntiTheftViewModel dataHolder;
    private final CameraSVIPHelper svipHelper;
    private AntiTheftContext context;

    public AntiTheftWindowHandler(@NonNull WindowManager2 mWindowManager, AntiTheftContext context, AntiTheftViewModel dataHolder) {
        super(mWindowManager);
        this.dataHolder = dataHolder;
        this.context = context;
        // The rights helper watches the view model's enabled data and requires network access.
        CameraSVIPHelper.Builder2 builder = new CameraSVIPHelper.Builder2("anti_theft");
        builder.setVipLiveData(dataHolder.getEnabled());
        builder.setRequireNetwork(true);
        this.svipHelper = builder.build();
        // A reset event starts the rights check and delivery; a bitmap event opens the exit
        // dialog.
        dataHolder.getResetEvent().observeEvent(this.getWindowLifeCycleOwner2(),
                actionParams2 -> {
                    runRightsCheck(AntiTheftWindowHandler.this, context, actionParams2);
                }
        );
        dataHolder.getBitmapEvent().observeEvent(getWindowLifeCycleOwner2(), e -> {
            showExitDialog();
        });
    }

    /**
     * Static entry point for completing the edit: it reports the click, then closes and delivers.
     * With no config it closes and finishes with a null, non-cancel result; otherwise it delivers
     * only after the purchase check succeeds, and of the failures only a network error shows a
     * toast while the window stays open.
     */
    public static void runRightsCheck(
            AntiTheftWindowHandler statWindow,
            AntiTheftContext context,
            ActionContract.ActionParams2 actionParams2
    ) {
        AntiTheftStatReporter.reportCompleteClick(context);

        // A null config still counts as a confirm: a result listener gets onConfirm(null) and a
        // bitmap listener gets onBitmapReady(null).
        if (statWindow.dataHolder.getConfig().getValue() == null) {
            statWindow.dismissWindow(false);
            statWindow.finishCallback(null, false);
            return;
        }
        statWindow.svipHelper.checkAndOpenPurchase(
                "camera_scan_fangdao",
                "scan",
                null,
                new ValueCallback<CameraSVIPHelper.SvipResult>() {

                    @Override
                    public void onReceiveValue(CameraSVIPHelper.SvipResult result) {
                        if (result.isSuccess()) {
                            statWindow.dismissWindow(false);
                            // The config is read again when the check returns, so changes made
                            // while the check was running are included.
                            statWindow.deliverResult(statWindow.dataHolder.getConfig().getValue());
                        } else {
                            if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
                                ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 1);
                            }
                        }
                    }
                });
    }

    /**
     * Set only once a live listener is found, which makes later cancels or results no-ops.
     */
    private boolean callbackDone;

    /**
     * Delivers at most one outcome. A missing reference or a cleared listener returns without
     * setting callbackDone.
     */
    private void finishCallback(@Nullable WatermarkConfig config, boolean cancel) {
        if (callbackDone) {
            return;
        }
        WeakReference<AntiTheftCancelListener> callbackRef = this.context.getCallback();
        if (callbackRef == null) {
            return;
        }
        AntiTheftCancelListener listener = callbackRef.get();
        if (listener == null) {
            return;
        }
        // Set before dispatching, so the cancel that onDestroy posts after a confirm is ignored.
        callbackDone = true;
        if (cancel) {
            listener.onCancel();
            return;
        }
        // The result interface is checked first, so a listener that implements both interfaces
        // gets only onConfirm.
        if (listener instanceof AntiTheftResultCallback) {
            ((AntiTheftResultCallback) listener).onConfirm(config);
            return;
        }
        if (listener instanceof AntiTheftBitmapCallback) {
            AntiTheftBitmapCallback bitmapCallback = (AntiTheftBitmapCallback) listener;
            if (config == null) {
                ((AntiTheftBitmapCallback) listener).onBitmapReady(null);
                return;
            }
            // A progress text is shown while rendering; the clear is done with postValue, so the
            // worker thread can make it.
            this.dataHolder.getText().postValue(ResourceUtil.getString(R.string.AntiTheftManager_04900752));
            long type = bitmapCallback.getType();
            ValueCallback<Bitmap> callback = result -> {
                this.dataHolder.getText().postValue(null);
                bitmapCallback.onBitmapReady(result);
            };
            // the watermark is drawn onto the decoded image off the main thread
            ThreadManager.execute(() -> {
                // No centre value, or a zero width or height in the config, gives a null bitmap
                // and skips decoding.
                if (this.dataHolder.getCenter().getValue() == null) {
                    callback.onReceiveValue(null);
                    return;
                }

                if (config.getHeight() == 0 || config.getWidth() == 0) {
                    callback.onReceiveValue(null);
                    return;
                }


                // The type comes from the listener; new Canvas(bitmap) throws on an immutable
                // bitmap, so the decoded image must be mutable.
                Bitmap optimal = ProImageUtils.decodeMutableScaled(this.context.getFirstItemText(), type);
                AntiTheftWatermarkPainter painter = new AntiTheftWatermarkPainter();

                painter.drawWatermark(config, new Canvas(optimal));
                callback.onReceiveValue(optimal);

            });
        } else {
            Logger2.fail("not support callback");
        }
    }

    /**
     * With no config the window closes without asking; otherwise the dialog is shown, and its yes
     * button closes the window through AntiTheftDialogListener.
     */
    private void showExitDialog() {
        if (dataHolder.getConfig().getValue() == null) {
            dismissWindow(false);
            return;
        }
        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.AntiTheftManager_abb5d030));
        dialog.setMessageText(ResourceUtil.getString(R.string.AntiTheftManager_cbcad9d1));
        dialog.setContentGravity(3);
        dialog.setDialogType(1);
        dialog.setButtonTexts(
                ResourceUtil.getString(R.string.AntiTheftManager_7ef482b7),
                ResourceUtil.getString(R.string.AntiTheftManager_15e151a3));
        dialog.show();
        dialog.setOnClickListener(new AntiTheftDialogListener(this));
    }



    /**
     * The flag picks popWindow(true) or popWindow(false) only when no transition is played; the
     * transition path always ends in popWindow(false).
     */
    public void dismissWindow(boolean b) {


        WindowManager2 windowManager = mWindowManager;
        AbsWindow activeWindow = windowManager.getCurrentWindow();
        // on the paper-edit flow the image and watermark animate back before the window is popped
        if (activeWindow == this.window && this.window instanceof AntiTheftWMWindowB) {
            TransitionStateAdapter listener = new TransitionStateAdapter() {
                @Override
                public void onTransitionEnd(MTransition transition, boolean success) {
                    mWindowManager.popWindow(false);
                    TransitionManager.getInstance().remove4("paper_edit");
                }
            };
            if (!(window instanceof AntiTheftWMWindowB)) {
                listener.onTransitionEnd(null, false);
                return;
            }
            MTransition transition = TransitionManager.getInstance().get19("paper_edit");
            // Without a stored transition the window is popped at once.
            if (transition == null) {
                listener.onTransitionEnd(null, false);
                return;
            }
            try {
                TransitionBuilder nextBuilder = transition.getStartScene().findElement("image");
                TransitionBuilder currentBuilder = transition.getEndScene().findElement("image");
                // Missing extras fall back to the end image's width and height, and to 0 for the
                // centres.
                int sw = nextBuilder.getExtras().getInt("realwidth", currentBuilder.getWidth());
                int sh = nextBuilder.getExtras().getInt("realheight", currentBuilder.getHeight());
                int sx = nextBuilder.getExtras().getInt("centerX", 0);
                int sy = nextBuilder.getExtras().getInt("centerY", 0);
                int nw = currentBuilder.getExtras().getInt("realwidth", currentBuilder.getWidth());
                int nh = currentBuilder.getExtras().getInt("realheight", currentBuilder.getHeight());
                int nx = currentBuilder.getExtras().getInt("centerX", 0);
                int ny = currentBuilder.getExtras().getInt("centerY", 0);

                nextBuilder.setScale(0, 0);
                currentBuilder.setScale(1, 1);
                // The offsets are start centre minus end centre; for example, a start x of 200 and
                // an end x of 540 pass -340.
                currentBuilder.setFromTo(sx - nx, 0);
                currentBuilder.setFromTranslation(sy - ny, 0);
                // The float cast keeps fractions: a start width of 500 and an end width of 1000
                // give 0.5, where integer division would give 0.
                currentBuilder.setTranslation(sw / (float) nw, 1);
                currentBuilder.setFromScale(sh / (float) nh, 1);
                currentBuilder.attachTo(nextBuilder);

                // The watermark element gets the same offsets and ratios as the image and is
                // attached to the start image, so both move together.
                TransitionBuilder nextBitmap = transition.getEndScene().findElement("watermark");
                nextBitmap.setScale(1, 1);
                nextBitmap.setFromTo(sx - nx, 0);
                nextBitmap.setFromTranslation(sy - ny, 0);
                nextBitmap.setTranslation(sw / (float) nw, 1);
                nextBitmap.setFromScale(sh / (float) nh, 1);
                nextBitmap.attachTo(nextBuilder);

                nextBitmap.setUseBitmap2(true);
                // When the reverse run ends, the listener pops the window and drops the stored
                // transition.
                transition.setStateListener(listener);
                transition.setDuration(300);
                transition.startReverse();

            } catch (Exception e) {
                listener.onTransitionEnd(null, false);
            }
            return;
        }
        if (b) {
            mWindowManager.popWindow(true);
        } else {
            mWindowManager.popWindow(false);
        }
    }

    /**
     * Set by attachWindow; dismissWindow compares it with the current window, and the static
     * getWindow exposes it inside the package.
     */
    private AbsAntiTheftWMWindow window;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the rights helper, posts the cancel to a ThreadManager queue, and removes
        // the stored "paper_edit" transition.
        EventCenter.getInstance().unregister(svipHelper);
        ThreadManager.post(2, this::cancelCallback);
        TransitionManager.getInstance().remove4("paper_edit");
    }

    public void cancelCallback() {
        finishCallback(null, true);
    }

    public void deliverResult(@Nullable WatermarkConfig value) {
        finishCallback(value, false);
    }

    /**
     * Only a B window binds the transition's end scene and runs it forward for 300 ms, matching
     * the reverse run in dismissWindow.
     */
    public void attachWindow(AbsAntiTheftWMWindow wmWindow) {
        this.window = wmWindow;
        if (wmWindow instanceof AntiTheftWMWindowB) {
            MTransition transition = TransitionManager.getInstance().get19("paper_edit");
            if (transition != null) {
                transition.getEndScene().bindView(window, new AntiTheftTransitionAction(this, transition));
                transition.setDuration(300);
                transition.start();
            }
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent keyEvent) {
        // Only the key-up of the back key opens the exit dialog and is consumed; the key-down and
        // other keys are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            showExitDialog();
            return true;
        }
        return false;
    }

    static AbsAntiTheftWMWindow getWindow(AntiTheftWindowHandler handler) {
        return handler.window;
    }
}
