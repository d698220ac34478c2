/*
 * Card for one work in a search user profile result, built on ASHomeIdeaNormalBaseCard with the
 * creator row hidden and a fixed 120 by 160 dp cover. When the first media size entry is at least
 * the second, a blurred copy of the card image is shown behind the cover. bindData loads the cover
 * itself into a SimpleTarget that picks the scale type from the loaded drawable, which is why
 * loadCover is left empty. A click opens the detail window with this card's data and reports the
 * click.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import com.brarelor.canvas.view.BlurTransformation;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailFactory;
import com.talvovex.home.tab.idea.card.ASHomeIdeaNormalBaseCard;
import com.talvovex.search.SearchStatReporter;
import com.talvovex.xchannel.XChannelConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.ui.blur.BlurFactory;
import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;

public class ASSearchUserArticleItemCard extends ASHomeIdeaNormalBaseCard {
    private ImageView backgroundImage;
    /**
     * Holds the last cover request so the next bind can cancel it.
     */
    private SimpleTarget coverTarget;

    public ASSearchUserArticleItemCard(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);
    }

    @Override
    public int getCardType() {
        return CardType.SEARCH_USER_ARTICLE;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        // Hidden after the base bind, because the base bindData may set this row's visibility
        // itself.
        creatorLayout.setVisibility(View.GONE);
        int[] size = ASHomeUtil.getMediaSize(data);
        // For example, sizes 1080 and 720 show the blurred background, while 720 and 1080 hide it.
        if (size[0] >= size[1]) {
            backgroundImage.setVisibility(View.VISIBLE);
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(AppContextHolder.getContext())
                    .asBitmap()
                    .downsample(DownsampleStrategy.AT_LEAST))
                    .format(DecodeFormat.PREFER_RGB_565))
                    .load(ASHomeUtil.resizeCardImage(ASHomeUtil.getCardImageUrl(data)))
                    .transform(new BlurTransformation(20.0F, 2, BlurFactory.Blur.FAST_BLUR_BOX, true)))
                    .into(backgroundImage);
        } else {
            backgroundImage.setVisibility(View.GONE);
        }
        String imageUrl = ASHomeUtil.getCardImageUrl(data);
        // Clearing the previous target cancels any load still pending from an earlier bind, so a
        // late result cannot overwrite the cover of a recycled card.
        if (coverTarget != null) {
            Glide.with(getContext().getApplicationContext()).clear(coverTarget);
        }
        ((RequestBuilder) Glide.with(getContext().getApplicationContext())
                .load(ASHomeUtil.resizeCardImage(imageUrl))
                .priority(Priority.IMMEDIATE))
                .into(coverTarget = new SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        Drawable drawable = (Drawable) resource;
                        coverImage.setImageDrawable(drawable);
                        // Animated drawables such as GIFs only play once they are started.
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                        }
                        // Wide or square images fit whole inside the cover over the blurred
                        // background, while tall ones are cropped to fill it. For example, 800 by
                        // 600 gives FIT_CENTER and 600 by 800 gives CENTER_CROP.
                        coverImage.setScaleType(drawable.getIntrinsicWidth() >= drawable.getIntrinsicHeight()
                                ? ImageView.ScaleType.FIT_CENTER
                                : ImageView.ScaleType.CENTER_CROP);
                    }
                });
    }

    @Override
    protected void onCardClick() {
        // Does nothing until data is bound.
        if (data == null) {
            return;
        }
        ASDetailConfig config = ASDetailFactory.createConfigWithItems(data.getId(), ASHomeUtil.getTemplateList(actionHandler), null);
        // This card passes a fixed source tag in the config's imageUrl field instead of an image
        // address.
        config.imageUrl = "search_result_profile";
        config.templateData = data;
        ASDetailFactory.openDetailWindow(config);
        SearchStatReporter.INSTANCE.clickUserProfileWork(cardData);
    }

    @Override
    public boolean isEditorImageCard() {
        return false;
    }

    @Override
    protected int[] computeCoverSize() {
        return new int[]{
                DimenUtil.dpToPx(120.0F),
                DimenUtil.dpToPx(160.0F)
        };
    }

    @Override
    protected void initViews() {
        super.initViews();
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        backgroundImage.setLayoutParams(layoutParams);
        // Inserted at index 0, so it is drawn beneath every view the base class already added to
        // coverLayout.
        coverLayout.addView(backgroundImage, 0);
    }

    @Override
    protected void loadCover() {
    }

    @Override
    protected void onLikeToggled(boolean turnOff) {
    }
}
