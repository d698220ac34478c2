/*
 * Guidance card in a search user result that opens the creator's space page. The constructor
 * builds a rounded frame with a 12 dp corner radius, holding a cover image under a centred dark
 * overlay with an icon and a caption. bindData resizes the frame, loads the user info's redirect
 * URL as a blurred bitmap, and reports an exposure, but only when the bound ASSearchUserInfo
 * object differs from the previous one. A click opens the creator's space page and reports the
 * click.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import com.brarelor.canvas.view.BlurTransformation;
import com.talvovex.home.detail.ASDetailCommonUtils;
import com.talvovex.search.SearchStatReporter;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.search.bean.ASSearchUserInfo;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.ui.blur.BlurFactory;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class ASSearchUserArticlePlaceholderCard extends XChannelAbsCard {
    private RoundedFrameLayout roundedContainer;
    private ImageView coverImage;
    /**
     * Compared by reference in bindData and checked in onCardClick.
     */
    private ASSearchUserInfo data;

    public ASSearchUserArticlePlaceholderCard(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);
        roundedContainer = new RoundedFrameLayout(getContext());
        roundedContainer.setRadius(DimenUtil.dpToPx(12.0F));
        addView(roundedContainer, new FrameLayout.LayoutParams(-1, -1));

        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedContainer.addView(coverImage, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout linearLayout = new LinearLayout(getContext());
        // Integer.MIN_VALUE packs to 0x80000000 in ARGB, a half-transparent black that darkens the
        // blurred cover beneath the white text.
        linearLayout.setBackgroundColor(Integer.MIN_VALUE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        roundedContainer.addView(linearLayout, layoutParams);

        ImageView moreIcon = new ImageView(getContext());
        moreIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.as_search_article_more));
        linearLayout.addView(moreIcon, new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(48.0F),
                DimenUtil.dpToPx(48.0F)));

        TextView moreText = new TextView(getContext());
        moreText.setText("\u66f4\u591aTa\u7684\u4f5c\u54c1");
        // -1 is 0xFFFFFFFF, opaque white.
        moreText.setTextColor(-1);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 12 dp.
        moreText.setTextSize(1, 12.0F);
        moreText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        textLayoutParams.topMargin = DimenUtil.dpToPx(12.0F);
        linearLayout.addView(moreText, textLayoutParams);
    }

    @Override
    public int getCardType() {
        return CardType.SEARCH_USER_ARTICLE_PLACEHOLDER;
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        // A null model leaves the previous data and image in place.
        if (itemModel == null) {
            return;
        }
        // The typed data is cast to ASSearchUserInfo, so a model carrying another type fails here.
        ASSearchUserInfo userInfo = (ASSearchUserInfo) itemModel.getTypedData();
        this.position = position;
        // Compares references, not equals. Rebinding the same object skips the reload and the
        // exposure report, while an equal but new object loads and reports again.
        if (this.data != userInfo) {
            this.data = userInfo;
            int[] size = new int[]{DimenUtil.dpToPx(120.0F), DimenUtil.dpToPx(160.0F)};
            // The existing layout params are changed in place to 120 by 160 dp, matching the user
            // article item card's cover.
            roundedContainer.getLayoutParams().width = size[0];
            roundedContainer.getLayoutParams().height = size[1];
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(getContext().getApplicationContext())
                    .asBitmap()
                    .load(userInfo != null ? userInfo.getRedirectUrl() : "")
                    .downsample(DownsampleStrategy.AT_LEAST))
                    .format(DecodeFormat.PREFER_RGB_565))
                    .transform(new BlurTransformation(20.0F, 2, BlurFactory.Blur.FAST_BLUR_BOX, true)))
                    .into(coverImage);
            // Because this sits inside the reference check, the exposure is reported once for each
            // new object bound.
            SearchStatReporter.INSTANCE.exposeGuidanceCard(cardData);
        }
    }

    @Override
    protected void onCardClick() {
        // The click is ignored until a non-null user info has been bound.
        if (data == null) {
            return;
        }
        // Passes the creator id, name and redirect URL along with a fixed source tag.
        ASDetailCommonUtils.openSpacePageWithParams(
                data.getCreatorId(),
                data.getName(),
                data.getRedirectUrl(),
                "user_profile_guidance");
        SearchStatReporter.INSTANCE.clickGuidanceCard(cardData);
    }
}
