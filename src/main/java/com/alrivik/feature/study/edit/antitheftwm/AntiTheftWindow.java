/*
 * Hosts the anti-theft watermark editor window and routes its result. The constructor picks a
 * ResultHandler from the context's callback name and builds an SVIP rights helper tied to the view
 * model's enabled flag. It also observes two view model events. The reset event reports the
 * complete click, then either exits with a null config when there is no watermark text or runs the
 * rights and purchase check. The bitmap event, like the back key, leads to the exit confirmation.
 * resetWatermark and applyConfig forward to the chosen handler, and onDestroy unregisters the
 * helper and schedules the reset.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.handler.AssetEditHandler;
import com.alrivik.feature.study.edit.antitheftwm.handler.CallbackCompletedHandler;
import com.alrivik.feature.study.edit.antitheftwm.handler.ResultHandler;
import com.alrivik.feature.study.edit.antitheftwm.handler.WaterMarkExportHandler;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import event.EventCenter;

import java.util.HashMap;

public class AntiTheftWindow extends CyleRioWindow2 {

    private final CameraSVIPHelper svipHelper;
    private final AntiTheftViewModel viewModel;
    private AntiTheftContext context;
    private ResultHandler handler;

    public AntiTheftWindow(@NonNull WindowManager2 wm, AntiTheftContext ctx, AntiTheftViewModel viewModel) {
        super(wm);
        this.viewModel = viewModel;
        this.context = ctx;

        // The context field must be assigned before this switch because the handlers receive it. A
        // callback name other than the three listed leaves handler null, so resetWatermark and
        // applyConfig then do nothing; a null name throws from the string switch.
        switch (ctx.getCallbackName()) {
            case "asset_editor":
                handler = new AssetEditHandler(context, viewModel, mWindowManager);
                break;
            case "export":
                handler = new WaterMarkExportHandler(context, viewModel);
                break;
            case "callback":
                handler = new CallbackCompletedHandler(context, viewModel, mWindowManager);
                break;
        }

        // The helper reads VIP state from the view model's enabled flag and requires network
        // access. It is unregistered from EventCenter in onDestroy.
        CameraSVIPHelper.Builder2 builder2 = new CameraSVIPHelper.Builder2("anti_theft");
        builder2.setVipLiveData(viewModel.getEnabled());
        builder2.setRequireNetwork(true);
        svipHelper = builder2.build();

        // With no text, the window exits first and the handler then receives a null config.
        // Otherwise the purchase request carries multi_combine, which is "1" when the context uses
        // the alternate window and "0" when it does not. The outcome goes to a
        // WaterMarkRightsCallback bound to this window.
        viewModel.getResetEvent().observe(getWindowLifeCycleOwner2(), v -> {
            AntiTheftStatReporter.reportCompleteClick(ctx);
            if (TextUtils.isEmpty(viewModel.getWatermarkText().getValue())) {
                mWindowManager.exitWindow(false);
                AntiTheftWindow.this.applyConfig(null);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("multi_combine", context.isUseAltWindow() ? "1" : "0");
                WaterMarkRightsCallback callBack = new WaterMarkRightsCallback(AntiTheftWindow.this);
                svipHelper.checkAndOpenPurchase("camera_scan_fangdao", "scan", params, callBack);
            }
        });

        viewModel.getBitmapEvent().observe(getWindowLifeCycleOwner2(), v -> showExitConfirm());
    }

    /**
     * Only the YES button exits the window; any other button leaves it open. The return value is
     * always false.
     */
    public static boolean handleDialogClick(AntiTheftWindow window, ProDialog4 dialog, int which, Object obj) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            window.mWindowManager.exitWindow(false);
        }
        return false;
    }

    static AntiTheftViewModel getViewModel(AntiTheftWindow window) {
        return window.viewModel;
    }

    /**
     * With no watermark text the window exits at once without asking. Otherwise a confirm dialog
     * is shown, and its YES button exits through handleDialogClick.
     */
    private void showExitConfirm() {
        if (TextUtils.isEmpty(viewModel.getWatermarkText().getValue())) {
            mWindowManager.exitWindow(false);
            return;
        }
        final ProDialog3 proDialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        proDialog.setTitle(ResourceUtil.getString(R.string.WaterMarkManager_82b3e417));
        proDialog.setMessage(ResourceUtil.getString(R.string.WaterMarkManager_d515e9f8));
        proDialog.setIconType(3);
        proDialog.setDialogType(1);
        proDialog.setButtons(ResourceUtil.getString(R.string.WaterMarkManager_3794107f), ResourceUtil.getString(R.string.WaterMarkManager_55754046));
        proDialog.show();
        proDialog.setOnClickListener(new AntiTheftDialogListener2(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(svipHelper);
        // The reset is posted through ThreadManager rather than run inside onDestroy. It hands the
        // handler a null config with the flag set.
        ThreadManager.post(2, this::resetWatermark);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Only the release of the back key is consumed, so one press opens the confirmation once.
        // Other keys, and the back key's press-down, return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            showExitConfirm();
            return true;
        }
        return false;
    }

    public void resetWatermark() {
        if (handler != null) {
            handler.handleResult(null, true);
        }
    }

    public void applyConfig(@Nullable WatermarkConfig newConfig) {
        if (handler != null) {
            handler.handleResult(newConfig, false);
        }
    }
}
