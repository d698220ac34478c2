/*
 * After a save or update finishes, shows either the one-time upgrade guide dialog or a success
 * toast. BooleanPairParams carries first, which is true for an update, and second, which is the
 * login gate's result inverted.
 */
package app.saveform2;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import app.telvonex.FormDataSyncHelper;
import app.prefs2.PrefsUtil;
import app.saveform.SaveFormLog;
import app.saveform.SaveFormStats;
import com.alrivik.feature.saveform.prompt.SaveFromUpgradeGuideDialog;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.ucweb.common.util.thread.ThreadManager;
import webkit.param.BooleanPairParams;
import webkit.param.WebParams;

/**
 * 升级保存账号密码的引导提示
 */
public class SaveFormUpgradeGuideHandler extends AccountGatedHandler {

    public void handle(WebParams data, @NonNull AbsWindow window) {
        if (!(data instanceof BooleanPairParams)) {
            return;
        }
        BooleanPairParams param = (BooleanPairParams) data;
        // The preference defaults to true, meaning the guide has not been shown yet. It is set to
        // false right after the guide opens, so later calls take the toast path.
        boolean isManualSave = PrefsUtil.getBooleanIn(
                AppContextHolder.getAppContext(),
                "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                "FORM_DATA_MANUAL_IS_FIRST_TIME_KEY", true);
        if (isManualSave && param.getSecond()) {
            //弹出提醒推广
            BaseDialogLayer dialogLayer = new SaveFromUpgradeGuideDialog(AppContextHolder.getAppContext(), window);
            dialogLayer.setOnClickListener(new UpgradeGuideClickListener(window));
            dialogLayer.show(null);
            //保存
            PrefsUtil.putBooleanIn(AppContextHolder.getAppContext(),
                    "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                    "FORM_DATA_MANUAL_IS_FIRST_TIME_KEY", false);

            SaveFormStats.statGuideShow(FormDataSyncHelper.canSync(), window.getUrl());
            SaveFormLog.log("SaveFormUpgradeGuideHandler prompt");
        } else {
            //弹出Toast
            ThreadManager.postDelayed(2, new UpgradeToastRunnable(param),
                    param.getSecond() ? 0 : 500);
        }
    }
}
