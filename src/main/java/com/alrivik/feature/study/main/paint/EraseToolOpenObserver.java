/*
 * Builds a link-type share payload for the erase tool and asks the global event dispatcher to show
 * the share dialog whenever the observed action LiveData changes. The URL comes from a config
 * lookup, with a built-in default chosen by the CameraDevSettings.isPubEnv() flag. The title and
 * content come from string resources, and one logo string from ShareHelper fills both the
 * description and the image URL. The presenter is only held here and checked for null on each
 * change.
 */
package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Observer;

import cms.PelreTo;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.main.ActionContract;
import com.ucweb.share.inter.ShareSourceType;

import app.share2.ShareHelper;

import app.share5.ShareParams;

import message.MessageIds;
import message.EventDispatcher;

import com.alrivik.ui.resource.ResourceUtil;

public final class EraseToolOpenObserver implements Observer {
    public final PaintRemoveWindowPresenter presenter;

    public EraseToolOpenObserver(PaintRemoveWindowPresenter paintRemoveWindowPresenter) {
        this.presenter = paintRemoveWindowPresenter;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast throws ClassCastException if the LiveData carries any other type. A null value
        // passes the cast.
        ActionContract.ActionParams2 actionParams = (ActionContract.ActionParams2) obj;
        PaintRemoveWindowPresenter paintRemoveWindowPresenter = this.presenter;
        // getClass() throws NullPointerException when the presenter is null, so a missing
        // presenter fails before any share work starts.
        paintRemoveWindowPresenter.getClass();
        // The flag only picks which of two built-in URLs is passed as the fallback to the config
        // lookup below.
        boolean meetTestConditions = CameraDevSettings.isPubEnv();
        String defaultUrl = meetTestConditions ? "https://pre-vt.example/blm/ai-image-lab-644/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true" : "https://vt.example/blm/ai-image-lab-644/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true";
        // defaultUrl is passed as the fallback value for the camera_ai_tools_home_html key.
        String configForString = PelreTo.getConfig("camera_ai_tools_home_html", defaultUrl);
        String shareLogoImage = ShareHelper.getShareLogoImage();
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.setUrl(configForString);
        builder.setTitle(ResourceUtil.getString(R.string.PaintRemoveWindowPresenter_12ecb4a4));
        builder.setContent(ResourceUtil.getString(R.string.PaintRemoveWindowPresenter_6dbb6357));
        builder.setSourceType(ShareSourceType.LINK);
        // The same logo string is used for both the description and the image URL.
        builder.setDescription(shareLogoImage);
        builder.setImageUrl(shareLogoImage);
        // The fixed summary "erase" tags this share as coming from the erase tool.
        builder.setSummary("erase");
        ShareParams shareParams = builder.build();
        // The two zero ints are the message arguments and the params object is the payload.
        // Whatever handles SHOW_SHARE_DIALOG opens the dialog.
        EventDispatcher.getInstance().dispatch(MessageIds.SHOW_SHARE_DIALOG, 0, 0, shareParams);
    }
}
