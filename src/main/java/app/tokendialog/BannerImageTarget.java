/*
 * Glide target for the banner image of an activity-type reflux popup, created by
 * ShareCodeParser.showRefluxDialog. When the image arrives, it dismisses any dialog the parser is
 * showing, installs a TokenPromptDialog built from the image and the captured BuilderInfo, and
 * asks the parser to show it. When loading fails, no popup appears; it only commits a popup_fail
 * stat event carrying the item's codes, the parsed code and the clipboard text.
 */
package app.tokendialog;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.context2.AppContextHolder;
import share.UTokenStats;

/**
 * 提示图片加载回调类
 */
class BannerImageTarget extends CustomTarget {
    /**
     * All dialog and stat data is captured at construction, because the Glide callbacks later run
     * with no other context.
     */
    final BuilderInfo info;
    final boolean withUserInfo;
    final UTokenRefluxResponse.RefluxResponseItem item;
    final String clipboardText;
    final String shareCode;
    final ShareCodeParser manager;

    BannerImageTarget(@NonNull ShareCodeParser manager, @NonNull BuilderInfo info, boolean withUserInfo, UTokenRefluxResponse.RefluxResponseItem refluxResponseItem, String clipboardText, String shareCode) {
        this.manager = manager;
        this.info = info;
        this.withUserInfo = withUserInfo;
        this.item = refluxResponseItem;
        this.clipboardText = clipboardText;
        this.shareCode = shareCode;
    }

    /**
     * Left empty: this target keeps no reference to the drawable, which is handed straight to the
     * dialog.
     */
    @Override // com.bumptech.glide.request.target.Target
    public void onLoadCleared(@Nullable Drawable drawable) {

    }

    @Override // com.bumptech.glide.request.target.Target, com.bumptech.glide.request.target.CustomTarget
    public void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);
        UTokenRefluxResponse.RefluxResponseItem refluxResponseItem = this.item;
        // item.shareCode comes from the server response, while the shareCode field is the code
        // parsed from the clipboard; both are reported.
        String itemShareCode = refluxResponseItem.shareCode;
        String businessCode = refluxResponseItem.businessCode;
        String androidUrl = refluxResponseItem.androidUrl;
        int statType = UTokenStats.DEFAULT_STAT_TYPE;
        HashMap<String, String> args = new HashMap<>();
        args.put("business_code", businessCode);
        args.put("share_code", itemShareCode);
        args.put("code", this.shareCode);
        args.put("url", androidUrl);
        args.put("clipboard_text", this.clipboardText);
        args.put("error_code", "img_load_fail");
        args.put("ev_ct", "code_share");
        StatAgent2.commitEvent("Page_home_default", 19999, "popup_fail", SpmUtils.withPrefixAndTwoParts("8937521", "0", "0"), args);
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        Drawable drawable = (Drawable) resource;
        // A dialog may have appeared while the image was loading, so it is dismissed and cleared
        // before the new one is installed.
        if (ShareCodeParser.getDialog(manager) != null && ShareCodeParser.getDialog(manager).isShowing()) {
            ShareCodeParser.getDialog(manager).dismiss();
            ShareCodeParser.setDialog(manager, null);
        }
        ShareCodeParser.setDialog(manager, new TokenPromptDialog(AppContextHolder.getContext(), this.info, withUserInfo, drawable));
        // showPopup attaches the click listener and shows the dialog only if it is not already
        // showing.
        ShareCodeParser.showPopup(manager, this.item, this.clipboardText);
    }
}
