/*
 * Inflates the live-interact layout and fills it from the ad content: the cached poster as
 * background, the room description, and a follow button. When AdConfig2.isCacheEnabled() is true,
 * the button gets a styled two-line text, and only the button takes clicks unless click_zone is
 * "1". When the flag is false, the button text is just made bold and the whole view takes the
 * click listener. The tags "interact_view" and "fellow_view" mark the two views for lookup by tag.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ads.AdConfig2;
import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdContent;
import braravel.ImageCache;

public class SplashLiveInteractView extends FrameLayout {

    @NonNull
    private Context context;

    @NonNull
    private HCAdContent adContent;

    public SplashLiveInteractView(@NonNull Context context, HCAd ad, @NonNull OnClickListener liveListener) {
        super(context);
        View.inflate(context, R.layout.view_hc_live_interact, this);
        this.context = context;
        // ad and its ad_content must be non-null, because the field reads below dereference
        // adContent directly.
        adContent = ad.ad_content;

        setTag("interact_view");

        ImageView bgImage = findViewById(R.id.hc_live_img_bg);
        TextView fellowView = findViewById(R.id.hc_live_fellow);
        TextView descView = findViewById(R.id.hc_live_desc);

        String liveImgBg = adContent.live_poster_img;
        if (!TextUtils.isEmpty(liveImgBg)) {
            // Uses only an already cached bitmap; nothing here downloads the poster.
            bgImage.setImageBitmap(ImageCache.getCachedBitmap(this.context, liveImgBg));
        }

        String liveDesc = adContent.live_room_desc;
        if (!TextUtils.isEmpty(liveDesc)) {
            descView.setText(liveDesc);
        }

        if (AdConfig2.isCacheEnabled()) {
            // Defaults replace a missing title or description, so the title span below always
            // covers at least one character.
            String followTitle = TextUtils.isEmpty(adContent.follow_btn_name) ? "点击关注" : adContent.follow_btn_name;
            String followDesc = TextUtils.isEmpty(adContent.follow_btn_desc) ? "点击后会关注店铺" : adContent.follow_btn_desc;
            String fellowStr = followTitle + "\n" + followDesc;
            SpannableString styledString = new SpannableString(fellowStr);
            // The spans split at the title length; e.g. a 4-character title gets 17dp bold over
            // 0–4, and 12dp runs from index 4 (the newline) to the end.
            styledString.setSpan(new AbsoluteSizeSpan(17, true), 0, followTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledString.setSpan(new StyleSpan(Typeface.BOLD), 0, followTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledString.setSpan(new AbsoluteSizeSpan(12, true), followTitle.length(), fellowStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fellowView.setText(styledString);
        } else {
            fellowView.setTypeface(fellowView.getTypeface(), Typeface.BOLD);
        }

        fellowView.setTag("fellow_view");

        // The whole view takes the click unless the flag is on and click_zone is not "1"; e.g.
        // flag on with click_zone "0" limits clicks to the follow button.
        if (!AdConfig2.isCacheEnabled() || "1".equals(adContent.click_zone)) {
            setOnClickListener(liveListener);
        } else { // 允许区域点击
            fellowView.setOnClickListener(liveListener);
        }
    }
}
