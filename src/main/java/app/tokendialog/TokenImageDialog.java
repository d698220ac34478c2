/*
 * Builds the body of a token dialog from a BuilderInfo: an optional avatar-and-name row, then one
 * vertical column holding a cover image, a bold title, optional subtitle and source lines, and an
 * action button. Two flags shape it: whether the show type is "DEFAULT", and the withAvatar
 * argument. The business code "quark_novel" switches the cover to a taller book shape. The cover
 * loads asynchronously into a BitmapTarget, and the static getMaxSize and getImageView expose
 * coverHeight and coverImage to other classes in the package. Blocked business codes get a close
 * icon and stop cancelling on outside touches.
 */
package app.tokendialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.feature.utoken.cms.UTokenBlockingConfigManager;
import com.alrivik.feature.utoken.cms.UTokenTitleConfigManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import app.context2.AppContextHolder;
import imageloader.ImageLoader;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

public class TokenImageDialog extends TokenBuilderDialog {

    /**
     * Cover height of 100dp in pixels, set once in the constructor; it is the novel cover's height
     * and what getMaxSize returns for every dialog, novel or not.
     */
    private final int coverHeight;

    private LinearLayout contentLayout;
    private RoundedImageView coverImage;
    private TextView titleView;
    private TextView subtitleView;
    private TextView sourceView;
    private TextView actionButton;

    private LinearLayout avatarRow;
    private ImageView avatarView;
    private TextView nameView;
    /**
     * True only when the business code is exactly "quark_novel"; calling equals on the literal
     * makes a null code give false instead of throwing.
     */
    private boolean isQuarkNovel;

    /**
     * Views are built top to bottom in display order: the avatar section first, then the content
     * column as its own row, and blockJoint last because it adds to the root container rather than
     * to a row.
     */
    public TokenImageDialog(@NonNull Context context, BuilderInfo builderInfo, boolean withAvatar) {
        super(context, builderInfo, withAvatar);
        isQuarkNovel = "quark_novel".equals(builderInfo.getBusinessCode());

        int defaultTextColor = ResourceUtil.defaultTextColor;
        // The values do not match the names: margin10 is 20dp and margin15 is 30dp, and both are
        // reused for many margins below.
        int margin10 = DimenUtil.dpToPx(20f);
        int margin15 = DimenUtil.dpToPx(30f);
        int iconWidth = DimenUtil.dpToPx(74f);
        coverHeight = DimenUtil.dpToPx(100f);
        // DEFAULT mode skips the avatar section, shows the decoded Android URL as subtitle, adds
        // the source line and uses the 30dp cover top margin.
        boolean showTypeModle = StringUtils2.equalsNullSafe(this.builderInfo.getShowType(), "DEFAULT");
        // The avatar section is built only when the show type is not DEFAULT and the caller asked
        // for an avatar.
        if (!showTypeModle && this.withAvatar) {
            // No view is added to this 30dp-high row here; the avatar row is attached to the row
            // created by the later addNewRow().
            addNewRow(Gravity.CENTER_VERTICAL, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin15));
            final int iconSize = DimenUtil.dpToPx(24f);
            avatarRow = new LinearLayout(getContext());
            avatarRow.setGravity(Gravity.CENTER);

            avatarView = new ImageView(getContext());
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams avatarLlp = new LinearLayout.LayoutParams(iconSize, iconSize);
            Drawable placeHolderDrawable;
            // The placeholder depends on login state and doubles as the error image, so a missing
            // or failing avatar URL still shows an icon.
            if (AccountManager.getInstance().isLoggedIn()) {
                placeHolderDrawable = ResourceUtil.getDrawable("menu_personal_default_icon_logined.png");
            } else {
                placeHolderDrawable = ResourceUtil.getDrawable("menu_personal_default_icon.png");
            }
            String photoIconUrl = UrlUtils.urlDecode(this.builderInfo.getUserAvatarUrl());
            ImageLoader.with(AppContextHolder.getAppContext())
                    .load(photoIconUrl)
                    .transform(new CircleCrop())
                    .placeholder(placeHolderDrawable)
                    .error(placeHolderDrawable)
                    .into(avatarView);
            // A 12dp radius on a 24dp square gives a full gray circle behind the circle-cropped
            // avatar.
            int radius = DimenUtil.dpToPx(12f);
            Drawable background = ResourceUtil.getRoundedRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_assisttext_gray"));
            avatarView.setBackground(background);
            avatarRow.addView(avatarView, avatarLlp);
            nameView = new TextView(getContext());
            String endWords = UTokenTitleConfigManager.getInstance().getTitleSuffix(this.builderInfo.getShowType());
            String userName;
            // An empty user name falls back to a fixed label with no suffix; otherwise the
            // configured suffix for this show type is appended.
            if (TextUtils.isEmpty(this.builderInfo.getUserName())) {
                userName = "Quark好友";
            } else {
                userName = this.builderInfo.getUserName() + endWords;
            }
            SpannableString ss = new SpannableString(userName);
            // The span is bold despite the variable's name and covers only the user name: with
            // name "Ann" and a 2-character suffix, the length is 5 and bold runs over 0 to 3.
            if (StringUtils2.isNotBlank(endWords) && !TextUtils.isEmpty(this.builderInfo.getUserName())) {
                int italicEndPosition = userName.length() - endWords.length();
                StyleSpan span = new StyleSpan(Typeface.BOLD);
                ss.setSpan(span, 0, italicEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nameView.setText(ss);
            nameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
            nameView.setSingleLine();
            // Middle ellipsizing keeps both the start of the name and the suffix visible when the
            // line is too long.
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            LinearLayout.LayoutParams nameLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLlp.leftMargin = DimenUtil.dpToPx(10f);
            avatarRow.addView(nameView, nameLlp);

            // The avatar row is 30dp high with 30dp side margins inside its row.
            LinearLayout.LayoutParams avatarParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin15);
            avatarParent.leftMargin = margin15;
            avatarParent.rightMargin = margin15;
            addNewRow();
            LinearLayout row = getCurrentRow();
            row.addView(avatarRow, avatarParent);
        }
        // Every view below goes into this column, which is attached as a single row after the
        // avatar section.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        coverImage = new RoundedImageView(getContext());
        coverImage.setCornerRadius(DimenUtil.dpToPx(8f));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageLlp;
        int placeHolderRes;
        // Novel covers are 74dp by 100dp with a 20dp gap below and a book placeholder; other
        // businesses get a 60dp square with a 10dp gap and a folder icon.
        if (isQuarkNovel) {
            imageLlp = new LinearLayout.LayoutParams(iconWidth, coverHeight);
            imageLlp.bottomMargin = margin10;
            placeHolderRes = R.drawable.book_cover_default;
        } else {
            imageLlp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(60f), DimenUtil.dpToPx(60f));
            imageLlp.bottomMargin = DimenUtil.dpToPx(10f);
            placeHolderRes = R.drawable.utoken_folder_icon;
        }
        // This condition is the negation of the avatar-section check, so 30dp is used when no
        // avatar row exists and 20dp when one sits above.
        imageLlp.topMargin = showTypeModle || !this.withAvatar ? margin15 : margin10;
        contentLayout.addView(coverImage, imageLlp);
        // A blank image URL skips loading and shows the placeholder directly; otherwise the
        // decoded URL is loaded as a bitmap into a BitmapTarget for this dialog, with the
        // placeholder also used on error.
        if (StringUtils2.isBlank(this.builderInfo.getImageUrl())) {
            coverImage.setImageResource(placeHolderRes);
        } else {
            ImageLoader.with(AppContextHolder.getAppContext())
                    .asBitmap()
                    .load(UrlUtils.urlDecode(this.builderInfo.getImageUrl()))
                    .placeholder(placeHolderRes)
                    .error(placeHolderRes)
                    .into(new BitmapTarget(this));
        }
        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setText(this.builderInfo.getDialogTitle());
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16f));
        // The title gets 51dp side margins, wider than the 30dp used by the other text lines.
        int margin17 = DimenUtil.dpToPx(51f);
        LinearLayout.LayoutParams titleLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLlp.leftMargin = margin17;
        titleLlp.rightMargin = margin17;
        contentLayout.addView(titleView, titleLlp);

        // The subtitle exists in DEFAULT mode, or otherwise only when there is non-blank dialog
        // content to show.
        if (showTypeModle || StringUtils2.isNotBlank(this.builderInfo.getDialogContent())) {
            subtitleView = new TextView(getContext());
            // In DEFAULT mode the URL is end-ellipsized here and the dialog content moves to the
            // source line below, so it is still shown.
            if (showTypeModle) {
                subtitleView.setEllipsize(TextUtils.TruncateAt.END);
                subtitleView.setText(UrlUtils.urlDecode(this.builderInfo.getAndroidUrl()));
            } else {
                subtitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                subtitleView.setText(this.builderInfo.getDialogContent());
            }
            subtitleView.setSingleLine();
            subtitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
            LinearLayout.LayoutParams subTitleLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subTitleLlp.topMargin = DimenUtil.dpToPx(6f);
            subTitleLlp.leftMargin = margin15;
            subTitleLlp.rightMargin = margin15;
            contentLayout.addView(subtitleView, subTitleLlp);
        }

        if (showTypeModle) {
            // Blank dialog content falls back to a fixed label so the source line is never empty.
            String text = StringUtils2.isBlank(this.builderInfo.getDialogContent()) ? "来自剪切板复制的内容" : this.builderInfo.getDialogContent();
            sourceView = new TextView(getContext());
            sourceView.setSingleLine();
            sourceView.setEllipsize(TextUtils.TruncateAt.END);
            sourceView.setText(text);
            sourceView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
            LinearLayout.LayoutParams sourceLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sourceLlp.topMargin = margin10;
            sourceLlp.leftMargin = margin15;
            sourceLlp.rightMargin = margin15;
            contentLayout.addView(sourceView, sourceLlp);
        }


        actionButton = new TextView(getContext());
        actionButton.setSingleLine();
        actionButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setText(this.builderInfo.getButtonTitle());
        actionButton.setPadding(margin15, 0, margin15, 0);
        actionButton.setTextColor(ResourceUtil.getColor("default_button_purpleblue"));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16f));
        // The button is full width and 50dp tall, with a 12dp rounded light-blue background and
        // margins of 30dp at the sides and bottom and 20dp on top.
        int r12 = DimenUtil.dpToPx(12f);
        Drawable buttonBackground = ResourceUtil.getRoundedRectDrawable(r12, r12, r12, r12, ResourceUtil.getColor("default_light_blue"));
        actionButton.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f));
        buttonLlp.setMargins(margin15, margin10, margin15, margin15);
        contentLayout.addView(actionButton, buttonLlp);
        // The content column becomes a new row, placed after any rows added by the avatar section.
        addNewRow();
        LinearLayout row = getCurrentRow();
        row.addView(contentLayout);
        // Button clicks are handled by TertiaryClickListener, which is given this dialog.
        actionButton.setOnClickListener(new TertiaryClickListener(this));
        // Blocking depends only on the business code, so it applies whatever the show type or
        // avatar setting.
        blockJoint(builderInfo);
    }

    /**
     * Returns the 100dp cover height for any dialog, whether its cover is the novel or the square
     * variant.
     */
    static int getMaxSize(TokenImageDialog dialog) {
        return dialog.coverHeight;
    }

    /**
     * Exposes the cover view, which exists for every instance since the constructor always creates
     * it.
     */
    static RoundedImageView getImageView(TokenImageDialog dialog) {
        return dialog.coverImage;
    }

    // For blocked business codes the dialog can only be closed through an explicit close icon.
    private void blockJoint(BuilderInfo builderInfo) {
        // When the code is not blocked the method returns at once, leaving the base dialog's
        // outside-touch behavior as it was.
        boolean blocked = UTokenBlockingConfigManager.getInstance().isBlocked(builderInfo.getBusinessCode());
        if (blocked) {
            setCanceledOnTouchOutside(false);

        } else {
            return;
        }
        // The 24dp close icon sits top-right with 12dp insets in the root container, which must
        // accept FrameLayout.LayoutParams.
        ImageView imageView = new ImageView(mContext);
        Drawable closeIconDrawable = ResourceUtil.getDrawable("dialog_close.svg");
        imageView.setImageDrawable(closeIconDrawable);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.topMargin = DimenUtil.dpToPx(12f);
        layoutParams.rightMargin = DimenUtil.dpToPx(12f);
        mRootParentContainer.addView(imageView, layoutParams);
        // Taps on the close icon are handled by SkipClickListener, which is given this dialog.
        imageView.setOnClickListener(new SkipClickListener(this));
    }
}
