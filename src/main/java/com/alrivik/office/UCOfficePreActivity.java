/*
 * Pass-through activity that shows no UI of its own. In onCreate it copies the launch intent with
 * OfficeIntentUtil.copyIntent and adds membership, cloud-upload, process and toolbar settings as
 * extras. It then hands the result to the office SDK module's openActivity and finishes. The
 * toolbar style comes from the caller's "style" extra when present, and otherwise from remote
 * config mapped through OfficeConfigFactory.
 */
package com.alrivik.office;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.office.module.BuildInBottomBarProvider;
import com.alrivik.office.module.IOfficeSdkModule;
import app.office.OfficeBottomBarRegistry;
import app.util5.StringUtils2;

public class UCOfficePreActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before anything is shown. An exception here is swallowed so the launch goes
        // on.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }

        super.onCreate(savedInstanceState);
        Intent orginalIntent = getIntent();

        boolean needAnim = orginalIntent.getBooleanExtra("enable_anim", false);
        Intent officeIntent = OfficeIntentUtil.copyIntent(orginalIntent);

        // Free-convert tips are on for logged-out users and for logged-in non-VIP users. Only a
        // logged-in VIP gets false.
        boolean useFreeConvert = !AccountManager.getInstance().isLoggedIn() || !MemberModel.getInstance().isVip();
        officeIntent.putExtra("office_use_free_convert_tips", useFreeConvert);

        String mPath = officeIntent.hasExtra("office_file_path")
                ? officeIntent.getStringExtra("office_file_path") : officeIntent.getDataString();
        boolean hasUploadCloud = false;
        // A failed database lookup is logged and treated as not uploaded.
        try {
            hasUploadCloud = OfficeIntentUtil.hasUploadedToCloud(mPath);
        } catch (Exception e) {
            Log.e("OfficeIntentUtil", "checkHasUploadCloud error", e);
        }
        officeIntent.putExtra("office_already_upload", hasUploadCloud);
        // The handler is passed as a class name string, not as an object.
        officeIntent.putExtra("office_proxy_handler_class", UcOfficeProxyHandler.class.getName());

        officeIntent.putExtra("office_enable_multi_process", OfficeProxy.isMultiProcessEnabled());
        int toolbarStyle;
        if (officeIntent.hasExtra("style")) {
            toolbarStyle = officeIntent.getIntExtra("style", 2);
        } else {
            // The config lookup defaults to "2" when unset, and 2 is also the fallback given to
            // parseInt.
            int style = StringUtils2.parseInt(CMSService.getInstance().getParamConfig("uc_office_tool_bar_style", String.valueOf(2)), 2);
            toolbarStyle = OfficeConfigFactory.getToolbarStyle(style);
        }
        // The open-on-PC button is enabled only when the remote value is exactly "1"; the default
        // is "0".
        officeIntent.putExtra("bottomBarOpenOnPCEnable", "1".equals(CMSService.getInstance().getParamConfig("cms_office_enable_open_by_pc", "0")));
        // Each known style sets where share appears and whether printing is offered. Any other
        // value adds no toolbar extras. E.g. style 3 gives bottom share and printer, no top share,
        // and also turns off bottom upload, which no other case sets.
        switch (toolbarStyle) {
            case 0:
                officeIntent.putExtra("topBarShareEnable", true);
                officeIntent.putExtra("bottomBarShareEnable", false);
                officeIntent.putExtra("bottomBarPrinterEnable", false);
                break;
            case 1:
                officeIntent.putExtra("topBarShareEnable", false);
                officeIntent.putExtra("bottomBarShareEnable", true);
                officeIntent.putExtra("bottomBarPrinterEnable", false);
                break;
            case 3:
                officeIntent.putExtra("topBarShareEnable", false);
                officeIntent.putExtra("bottomBarUploadEnable", false);
                officeIntent.putExtra("bottomBarShareEnable", true);
                officeIntent.putExtra("bottomBarPrinterEnable", true);
                break;
            case 2:
                officeIntent.putExtra("topBarShareEnable", true);
                officeIntent.putExtra("bottomBarShareEnable", false);
                officeIntent.putExtra("bottomBarPrinterEnable", true);
                break;

        }
        String customToolbarClassName = officeIntent.getStringExtra("custom_bottom_bar_style");
        // The bar's class name is passed only when the registry has a config for the custom style
        // name.
        BuildInBottomBarProvider config = OfficeBottomBarRegistry.getBottomBarConfig(customToolbarClassName);
        if (config != null) {
            officeIntent.putExtra("office_custom_bottom_bar_config_class", config.getClass().getName());
        }

        // UCOfficeService supplies the module. Its empty fallback implements openActivity as a
        // no-op.
        IOfficeSdkModule sdkModule = (IOfficeSdkModule) UCOfficeService.OfficeServiceHolder.getInstance().getModule();
        sdkModule.openActivity(this, officeIntent);
        // Applied right after the viewer is started so the slide-in transition belongs to that
        // launch.
        if (needAnim) {
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_no_anim);
        }

        // Finishing removes this pass-through screen, so backing out of the viewer does not land
        // here.
        finish();
    }

}
