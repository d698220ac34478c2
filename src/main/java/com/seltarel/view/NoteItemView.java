/*
 * Builds a feed card entirely in code and fills it from a NoteItem. The card is a rounded white
 * vertical column holding a cover image, then a padded block with a hot tag row, a two-line title
 * and an author/like row, then a grey hot-comment panel. The constructor creates every child once
 * and hides the hot-comment panel. bind then hides the panel again, sizes and loads the cover
 * after layout, and sets the text, avatar, like count and like icon, so one instance can be
 * rebound to another item. The public fields and getters expose the child views, while
 * setHotTextVisibility and setHotClickListener let callers toggle the hot tag and attach a handler
 * to the panel.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltarel.data.note.HotComment;
import com.seltarel.data.note.NoteImage;
import com.seltarel.data.note.NoteItem;
import com.seltarel.singleline.EllipsizeTextView;
import com.seltarel.singleline.FrameLayoutEx;
import com.alrivik.ui.resource.ResourceUtil;

import app.planet.FitStartCropTransformation;
import ui.format.NumberFormatter;
import ui.format.ShapeDrawables;

public class NoteItemView extends LinearLayout {
    /**
     * Public so callers can reach child views directly; the getters further down return these same
     * instances.
     */
    public ImageView cover;
    public TextView title;
    public LinearLayout authorLayout;
    public ImageView avatar;
    public TextView author;
    public LinearLayout likeLayout;
    public ImageView likeIcon;
    public TextView likeCount;
    /**
     * Row with the hot icon and label; it starts visible and changes only through
     * setHotTextVisibility.
     */
    public LinearLayout hotTagLayout;

    /**
     * Hot-comment panel views, private and filled only by bind; the panel is shown only when the
     * note carries a hot comment.
     */
    private LinearLayout hotCommentLayout;
    private ImageView hotCommentAvatar;
    private TextView hotCommentName;
    private ImageView hotCommentTag;
    private FrameLayoutEx hotCommentContainer;
    private AppCompatTextView hotCommentContent;

    public NoteItemView(Context context) {
        this(context, null);
    }

    /**
     * Returns a new drawable on every call, so no two views or Glide requests share one instance;
     * the radius is given in dp and converted through ShapeDrawables.dpToPx, and with a
     * transparent color the drawable serves only as an outline for clipping.
     */
    private GradientDrawable createRoundedBackground(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ShapeDrawables.dpToPx(radius));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Children are added in display order: cover, padded text block, then the hot-comment panel,
     * which sits below the author row and outside the text block's padding.
     */
    public NoteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setBackground(createRoundedBackground(8, Color.WHITE));

        cover = new ImageView(context);
        // With zero height the cover takes no space until the task posted by bind sets its size.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);  //由load时动态设置

        cover.setLayoutParams(layoutParams);
        cover.setScaleType(ImageView.ScaleType.FIT_START);
        // The transparent rounded background supplies the outline that setClipToOutline uses, so
        // the loaded bitmap is clipped to 8 dp corners while nothing is painted behind it.
        cover.setBackground(createRoundedBackground(8, Color.TRANSPARENT));
        cover.setClipToOutline(true);
        addView(cover);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(VERTICAL);
        // Padding is on the left, top and right only; the bottom spacing comes from the author
        // row's fixed height and the panel's margin.
        root.setPadding(ShapeDrawables.dpToPx(8), ShapeDrawables.dpToPx(8), ShapeDrawables.dpToPx(8), 0);
        addView(root);

        hotTagLayout = new LinearLayout(context);
        hotTagLayout.setOrientation(HORIZONTAL);
        hotTagLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView hotIcon = new ImageView(context);
        hotIcon.setLayoutParams(new LayoutParams(ShapeDrawables.dpToPx(16), ShapeDrawables.dpToPx(16)));
        hotIcon.setImageDrawable(ResourceUtil.getDrawable("planet_hot_icon.png"));
        hotTagLayout.addView(hotIcon);

        TextView hotText = new TextView(context);
        hotText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hotText.setTextColor(Color.parseColor("#625C73"));
        hotText.setTypeface(null, Typeface.NORMAL);
        hotText.setText("热门笔记");
        LayoutParams textParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.leftMargin = ShapeDrawables.dpToPx(4);
        hotText.setLayoutParams(textParam);
        hotTagLayout.addView(hotText);

        // These 8 dp margins above and below the tag row come on top of the root's 8 dp top
        // padding.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = lp.bottomMargin = ShapeDrawables.dpToPx(8);
        root.addView(hotTagLayout, lp);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.parseColor("#192338"));
        title.setTypeface(null, Typeface.BOLD);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        root.addView(title);

        authorLayout = new LinearLayout(context);
        authorLayout.setOrientation(HORIZONTAL);
        authorLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Fixed 32 dp height; likeLayout later uses MATCH_PARENT height inside it, so it spans the
        // same 32 dp.
        LayoutParams authorParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ShapeDrawables.dpToPx(32));
        root.addView(authorLayout, authorParam);

        avatar = new ImageView(context);
        LayoutParams avatarParam = new LayoutParams(ShapeDrawables.dpToPx(16), ShapeDrawables.dpToPx(16));
        avatar.setLayoutParams(avatarParam);
        // An 8 dp radius on a 16 dp square makes the outline a circle, so the avatar is clipped
        // round even before Glide's circleCrop result arrives.
        avatar.setBackground(createRoundedBackground(8, Color.GRAY));
        avatar.setClipToOutline(true);
        authorLayout.addView(avatar);

        author = new TextView(context);
        author.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        author.setTextColor(Color.parseColor("#625C73"));
        author.setTypeface(Typeface.create("PingFangSC-Regular", Typeface.NORMAL));
        // The name is capped at 72 dp on one line with an end ellipsis, so a long name cannot push
        // the like counter off the row.
        author.setMaxWidth(ShapeDrawables.dpToPx(72));
        author.setSingleLine(true);
        author.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams authorNameParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        authorNameParam.leftMargin = ShapeDrawables.dpToPx(4);
        author.setLayoutParams(authorNameParam);
        authorLayout.addView(author);

        ImageView verifyVipView = new ImageView(context);
        verifyVipView.setImageDrawable(ResourceUtil.getDrawable("planet_verify_avatar.png"));
        LayoutParams verifyVipParam = new LayoutParams(ShapeDrawables.dpToPx(12), ShapeDrawables.dpToPx(12));
        verifyVipParam.leftMargin = verifyVipParam.rightMargin = ShapeDrawables.dpToPx(6);
        verifyVipParam.gravity = Gravity.CENTER_VERTICAL;
        verifyVipView.setLayoutParams(verifyVipParam);

        View spaceView = new View(context);
        // Zero width with weight 1 makes this view take all leftover width, pushing likeLayout to
        // the far end; the 2 dp minimum keeps a gap when the row is full.
        LayoutParams spaceParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        spaceView.setLayoutParams(spaceParam);
        spaceView.setMinimumWidth(ShapeDrawables.dpToPx(2));
        authorLayout.addView(spaceView);

        likeLayout = new LinearLayout(context);
        likeLayout.setOrientation(HORIZONTAL);
        likeLayout.setGravity(Gravity.CENTER_VERTICAL);

        likeIcon = new ImageView(context);
        LayoutParams likeIconParam = new LayoutParams(ShapeDrawables.dpToPx(16), ShapeDrawables.dpToPx(16));
        likeIcon.setLayoutParams(likeIconParam);
        likeIcon.setImageDrawable(ResourceUtil.getDrawable("planet_image_like.png"));
        likeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        likeLayout.addView(likeIcon);

        likeCount = new TextView(context);
        likeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        likeCount.setTextColor(Color.parseColor("#9C98A6"));
        likeCount.setTypeface(Typeface.create("Gilroy-Medium", Typeface.NORMAL));
        // The fixed 16 dp height matches the like icon, so the count and icon line up in the
        // centered row.
        LayoutParams likeTextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ShapeDrawables.dpToPx(16));
        likeTextParam.gravity = Gravity.CENTER_VERTICAL;
        likeCount.setLayoutParams(likeTextParam);
        likeLayout.addView(likeCount);

        LayoutParams likeLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        authorLayout.addView(likeLayout, likeLayoutParam);

        GradientDrawable hotCommentBackground = new GradientDrawable();
        hotCommentBackground.setShape(GradientDrawable.RECTANGLE);
        hotCommentBackground.setCornerRadius(ShapeDrawables.dpToPx(8));
        hotCommentBackground.setColor(Color.parseColor("#F8F8F9"));

        hotCommentLayout = new LinearLayout(context);
        hotCommentLayout.setOrientation(LinearLayout.VERTICAL);
        hotCommentLayout.setPadding(ShapeDrawables.dpToPx(8), ShapeDrawables.dpToPx(8),
                ShapeDrawables.dpToPx(8), ShapeDrawables.dpToPx(8));
        hotCommentLayout.setBackground(hotCommentBackground);
        // Margins of 8 dp on every side inset the panel from the card edges, because it is added
        // to the card itself rather than to the padded root.
        MarginLayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(ShapeDrawables.dpToPx(8), ShapeDrawables.dpToPx(8), ShapeDrawables.dpToPx(8),
                ShapeDrawables.dpToPx(8));
        hotCommentLayout.setLayoutParams(layoutParams2);
        addView(hotCommentLayout);

        LinearLayout hotCommentTitleLayout = new LinearLayout(context);
        hotCommentTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        hotCommentTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams hotCommentTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hotCommentTitleLayout.setLayoutParams(hotCommentTitleParams);
        hotCommentLayout.addView(hotCommentTitleLayout);

        hotCommentAvatar = new ImageView(context);
        LayoutParams avatarParams = new LayoutParams(ShapeDrawables.dpToPx(16), ShapeDrawables.dpToPx(16));
        avatarParams.gravity = Gravity.CENTER_VERTICAL;
        avatarParams.rightMargin = ShapeDrawables.dpToPx(6);
        hotCommentAvatar.setLayoutParams(avatarParams);
        hotCommentAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The grey circle is set as the image rather than the background, so the commenter avatar
        // that bind loads replaces it.
        hotCommentAvatar.setImageDrawable(createRoundedBackground(8, Color.GRAY));
        hotCommentTitleLayout.addView(hotCommentAvatar);

        hotCommentName = new TextView(context);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.gravity = Gravity.CENTER_VERTICAL;
        nameParams.rightMargin = ShapeDrawables.dpToPx(6);
        hotCommentName.setLayoutParams(nameParams);
        hotCommentName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hotCommentName.setTextColor(Color.parseColor("#231A40"));
        hotCommentName.setTypeface(null, Typeface.BOLD);
        hotCommentTitleLayout.addView(hotCommentName);

        hotCommentTag = new ImageView(context);
        LayoutParams tagParams = new LayoutParams(ShapeDrawables.dpToPx(28), ShapeDrawables.dpToPx(14));
        tagParams.gravity = Gravity.CENTER_VERTICAL;
        hotCommentTag.setLayoutParams(tagParams);
        hotCommentTag.setImageDrawable(ResourceUtil.getDrawable("plant_single_line_hot_comment_tag.png"));
        hotCommentTitleLayout.addView(hotCommentTag);

        hotCommentContainer = new FrameLayoutEx(context);
        LayoutParams containerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = ShapeDrawables.dpToPx(8);
        hotCommentContainer.setLayoutParams(containerParams);
        hotCommentLayout.addView(hotCommentContainer);

        // The comment shows in up to two lines with a trailing ellipsis, and the 4 dp left padding
        // indents it inside the container.
        hotCommentContent = new EllipsizeTextView(context);
        hotCommentContent.setSingleLine(false);
        hotCommentContent.setEllipsize(TextUtils.TruncateAt.END);
        hotCommentContent.setMaxLines(2);
        hotCommentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hotCommentContent.setTextColor(Color.parseColor("#625C73"));
        hotCommentContent.setPadding(ShapeDrawables.dpToPx(4), 0, 0, 0);
        hotCommentContainer.addView(hotCommentContent);

        // Starting hidden means a card with no hot comment never shows the empty panel.
        setHotCommentVisibility(false);
    }


    /**
     * Rebinds every visible field from noteItem. The panel is hidden first and shown again only
     * for a non-null hot comment, so a reused view does not keep the previous note's comment.
     */
    public void bind(NoteItem noteItem) {
        setHotCommentVisibility(false);
        NoteImage image = noteItem.getImage();
        if (image != null) {
            // Sizing runs in a posted task so it reads the width after the pending layout pass; a
            // width of zero, as before the first layout, falls back to 179 dp.
            post(() -> {
                int screenWidth = getWidth();
                if (screenWidth == 0) {
                    screenWidth = ShapeDrawables.dpToPx(179);
                }
                // Keeps the image's aspect ratio at the current width: a 600x800 image at 360 px
                // gives 800/600*360 = 480 px before the 250 dp cap. A zero image width makes the
                // float quotient infinite, which casts to Integer.MAX_VALUE and is then capped; a
                // 0x0 image gives NaN, which casts to 0.
                int coverLayoutHeight = (int) ((float) image.getHeight() / image.getWidth() * screenWidth);
                coverLayoutHeight = Math.min(coverLayoutHeight, ShapeDrawables.dpToPx(250));

                // Ensure the height is valid.
                if (coverLayoutHeight == 0) {
                    // A zero-height image, or the NaN case from a 0x0 image, ends here with the
                    // 250 dp maximum rather than a collapsed cover.
                    coverLayoutHeight = ShapeDrawables.dpToPx(250);
                }

                // The cast holds because cover is a direct child of this LinearLayout and was
                // given LinearLayout.LayoutParams in the constructor.
                LayoutParams layoutParams = (LayoutParams) cover.getLayoutParams();
                layoutParams.height = coverLayoutHeight;
                layoutParams.width = screenWidth; // Ensure width is set as well
                cover.setLayoutParams(layoutParams);

                // override decodes the image at exactly the slot size computed above before
                // FitStartCropTransformation runs; the white rounded drawable fills the slot while
                // loading and on failure.
                Glide.with(getContext())
                        .load(image.getUrl())
                        .placeholder(createRoundedBackground(8, Color.WHITE))
                        .error(createRoundedBackground(8, Color.WHITE))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(screenWidth, coverLayoutHeight)
                        .transform(new FitStartCropTransformation())
                        .format(DecodeFormat.PREFER_RGB_565) // 减少内存占用
                        .into(cover);
            });
        } else {
            // Without an image the cover is filled white, and its height is left at whatever the
            // last bind set, or zero on a fresh view.
            cover.setImageDrawable(createRoundedBackground(8, Color.WHITE));
        }

        title.setText(noteItem.getTitle());
        // A missing author gives an empty name rather than null text.
        author.setText(noteItem.getAuthor() != null ? noteItem.getAuthor().getName() : "");

        // 使用 Glide 加载圆形头像
        if (noteItem.getAuthor() != null) {
            String avatarUrl = noteItem.getAuthor().getAvatar();
            // A null or empty URL skips Glide and shows the grey circle directly.
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(getContext())
                        .load(avatarUrl)
                        .placeholder(createRoundedBackground(8, Color.GRAY))
                        .error(createRoundedBackground(8, Color.GRAY))
                        .circleCrop() // 添加圆形裁剪
                        .into(avatar);
            } else {
                avatar.setImageDrawable(createRoundedBackground(8, Color.GRAY));
            }
        }
        int likeCountValue = noteItem.getLikeCount();
        likeCount.setText(NumberFormatter.formatCount(likeCountValue));

        // Only a status of exactly 1 shows the liked icon, and any other value shows the unliked
        // one; both branches set an icon, so a reused view never keeps the previous state.
        if (noteItem.getLikeStatus() == 1) {
            likeIcon.setImageDrawable(ResourceUtil.getDrawable("planet_image_liked.png"));
        }else{
            likeIcon.setImageDrawable(ResourceUtil.getDrawable("planet_image_like.png"));
        }

        HotComment hotComment = noteItem.getHotComment();
        if (hotComment != null) {
            setHotCommentVisibility(true);
            String avatarUrl = hotComment.getAvatar();
            String name = hotComment.getName();
            String content = hotComment.getContent();

            // The avatar is circle-cropped by Glide, and the name and content strings are set as
            // given.
            Glide.with(getContext()).load(avatarUrl).circleCrop().into(hotCommentAvatar);
            hotCommentName.setText(name);
            hotCommentContent.setText(content);
        }
    }

    public TextView getAuthor() {
        return author;
    }
    public ImageView getAvatar(){
        return avatar;
    }
    public ImageView getCover(){
        return cover;
    }
    public TextView getLikeCount(){
        return likeCount;
    }
    public ImageView getLikeIcon(){
        return likeIcon;
    }
    public TextView getTitle(){
        return title;
    }
    /**
     * A null listener is ignored, so any earlier listener stays attached to the panel.
     */
    public void setHotClickListener(OnClickListener onFollowClickListener) {
        if (hotCommentLayout!= null) {
            if (onFollowClickListener != null)
                hotCommentLayout.setOnClickListener(onFollowClickListener);
        }

    }
    public void setHotCommentVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden panel takes no space and the card shrinks.
        hotCommentLayout.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setHotTextVisibility(boolean visible){
        if (hotTagLayout != null){
            // Also uses GONE, so hiding the tag row pulls the title up to the top of the padded
            // block.
            hotTagLayout.setVisibility(visible?VISIBLE:GONE);
        }
    }
}
