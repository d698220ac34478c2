/*
 * Builds a vertical card in code: a cover image on top, then a padded block holding a two-line
 * bold title and an author row with a small avatar and a single-line name. bind fills it from a
 * NoteItem. The cover is sized after layout from the first image's aspect ratio, capped at 250dp,
 * and loaded through Glide at exactly that size. The title block and author row are hidden when
 * their data is absent. Every rounded background comes from one helper that makes a new
 * GradientDrawable on each call.
 */
package com.seltarel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltarel.data.note.NoteImage;
import com.seltarel.data.note.NoteItem;

import app.planet.FitStartCropTransformation;
import ui.format.ShapeDrawables;

import java.util.List;

public class AdvView extends LinearLayout {

    public ImageView cover;

    public LinearLayout titleContainer;

    public TextView title;

    public LinearLayout authorContainer;

    public ImageView avatar;

    public TextView author;

    public AdvView(Context context) {
        this(context, null);
    }

    public AdvView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The whole card gets an 8dp-rounded white background.
        setBackground(createRoundedBackground(8, Color.WHITE));

        // 图片
        cover = new ImageView(context);
        // Height starts at 0 so the cover takes no space until bind computes a real height or
        // collapses it again.
        LinearLayout.LayoutParams coverParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        cover.setLayoutParams(coverParams);
        cover.setScaleType(ImageView.ScaleType.FIT_START);
        cover.setBackground(createRoundedBackground(8, Color.TRANSPARENT));
        // Clipping to the outline makes the rounded background's corners also clip the loaded
        // image.
        cover.setClipToOutline(true);
        addView(cover);

        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(VERTICAL);
        titleContainer.setPadding(
                ShapeDrawables.dpToPx(8),
                ShapeDrawables.dpToPx(8),
                ShapeDrawables.dpToPx(8),
                ShapeDrawables.dpToPx(8)
        );
        addView(titleContainer);

        // 标题
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.parseColor("#192338"));
        title.setTypeface(null, Typeface.BOLD);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        titleContainer.addView(title);

        authorContainer = new LinearLayout(context);
        authorContainer.setOrientation(HORIZONTAL);
        authorContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The author row has a fixed 32dp height with its avatar and name centred vertically
        // inside it.
        LayoutParams authorContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ShapeDrawables.dpToPx(32));
        titleContainer.addView(authorContainer, authorContainerParams);

        avatar = new ImageView(context);
        LinearLayout.LayoutParams avatarParams = new LayoutParams(
                ShapeDrawables.dpToPx(16),
                ShapeDrawables.dpToPx(16)
        );
        avatar.setLayoutParams(avatarParams);
        avatar.setBackground(createRoundedBackground(8, Color.GRAY));
        avatar.setClipToOutline(true);
        authorContainer.addView(avatar);

        // 作者名称
        author = new TextView(context);
        author.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        author.setTextColor(Color.parseColor("#625C73"));
        author.setTypeface(Typeface.create("PingFangSC-Regular", Typeface.NORMAL));
        // Long author names are limited to 72dp and end in an ellipsis on a single line.
        author.setMaxWidth(ShapeDrawables.dpToPx(72));
        author.setSingleLine(true);
        author.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams authorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        authorParams.leftMargin = ShapeDrawables.dpToPx(4);
        author.setLayoutParams(authorParams);
        authorContainer.addView(author);
    }

    // 生成圆角纯色背景
    private GradientDrawable createRoundedBackground(float radiusDp, int color) {
        // A new drawable is built on every call, so the placeholder, error and background
        // drawables never share state.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(ShapeDrawables.dpToPx(radiusDp));
        gd.setColor(color);
        return gd;
    }

    /**
     * Bind resets the cover when images are missing and shows titleContainer when a title is
     * present, so a recycled view does not keep the previous note's state.
     */
    public void bind(NoteItem data) {
        List<NoteImage> images = data.getImages();

        if (images != null && !images.isEmpty()) {
            NoteImage first = images.get(0);
            if (first != null) {
                // Posting defers the sizing until after the current layout, when getWidth() has a
                // measured value; if it is still 0, a 179dp fallback width is used.
                post(() -> {
                    int adv_width = getWidth();
                    if (adv_width == 0) {
                        adv_width = ShapeDrawables.dpToPx(179);
                    }

                    // Height follows the image's aspect ratio, e.g. a 1080x1440 image at width
                    // 500px gives 1440/1080*500 = 666px. With a zero image width, float division
                    // yields infinity, which casts to Integer.MAX_VALUE and is then capped, or
                    // NaN, which casts to 0.
                    int adv_height = (int) ((float) first.getHeight() / (float) first.getWidth() * adv_width);

                    // 设置最大高度限制
                    int maxHeight = ShapeDrawables.dpToPx(250);
                    // Caps the cover at 250dp, so a 1080x4000 image at 500px width (about 1851px)
                    // is cut down to the cap.
                    int adv_min_height = Math.min(adv_height, maxHeight);

                    // A computed height of 0, e.g. from a zero image height or NaN, falls back to
                    // the full 250dp instead of hiding the cover.
                    if (adv_min_height == 0) {
                        adv_min_height = maxHeight;
                    }

                    LayoutParams lp = (LayoutParams) cover.getLayoutParams();
                    lp.height = adv_min_height;
                    lp.width = adv_width;
                    cover.setLayoutParams(lp);

                    // Glide decodes at the same width and height set on the layout params, and the
                    // FitStartCropTransformation pairs with the FIT_START scale type set on the
                    // cover.
                    Glide.with(getContext())
                            .load(first.getUrl())
                            .placeholder(createRoundedBackground(8, Color.WHITE))
                            .error(createRoundedBackground(8, Color.WHITE))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .override(adv_width, adv_min_height)
                            .transform(new FitStartCropTransformation())
                            .into(cover);
                });
            } else {
                // A null first image shows a white rounded drawable without starting any load.
                cover.setImageDrawable(createRoundedBackground(8, Color.WHITE));
            }
        } else {
            // Clearing cancels any pending Glide request for the cover before it is emptied and
            // collapsed to zero height, so a late result cannot fill a reused view.
            Glide.with(getContext()).clear(cover);
            cover.setImageDrawable(null);
            LayoutParams coverLp = (LayoutParams) cover.getLayoutParams();
            coverLp.height = 0;
            cover.setLayoutParams(coverLp);
        }


        // 设置标题
        String titleText = data.getTitle();
        // An empty or null title hides the whole padded block, so the author row is hidden with
        // it.
        if (TextUtils.isEmpty(titleText)) {
            titleContainer.setVisibility(GONE);
        } else {
            titleContainer.setVisibility(VISIBLE);
            title.setVisibility(VISIBLE);
            title.setText(titleText);
            // 设置作者信息
            if (data.getAuthor() != null) {
                authorContainer.setVisibility(VISIBLE);
                author.setText(data.getAuthor() != null ? data.getAuthor().getName() : "");

                // 加载作者头像
                String avatarUrl = data.getAuthor() != null
                        ? data.getAuthor().getAvatar()
                        : "";

                // Without an avatar URL the avatar shows a plain grey rounded drawable; otherwise
                // Glide circle-crops the image, using the same grey drawable as placeholder and
                // error.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Glide.with(getContext())
                            .load(avatarUrl)
                            .placeholder(createRoundedBackground(8, Color.GRAY))
                            .error(createRoundedBackground(8, Color.GRAY))
                            .circleCrop()
                            .into(avatar);
                } else {
                    avatar.setImageDrawable(createRoundedBackground(8, Color.GRAY));
                }
            } else {
                authorContainer.setVisibility(GONE);
            }

        }

    }


    /**
     * The getters expose the child views built in the constructor.
     */
    public TextView getAuthor() {
        return author;
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public ImageView getCover() {
        return cover;
    }

    public TextView getTitle() {
        return title;
    }
}
