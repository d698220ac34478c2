/*
 * Builds one preview tile: a full-size cropped image, a hidden delete control at top left, adjust
 * and replace buttons at top right, and a hidden loading overlay on top. Subclasses supply the
 * tile's layout params, the image view, the delete control's margin, extra child views and the
 * image loading itself. All of these except loading are called from this constructor, so subclass
 * fields are not yet set when they run. setPreviewImageCacheId turns a cache id into a file path
 * and passes it to loadPreviewImage.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.WindowLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import app.util5.StringUtils2;

public abstract class BaseScreenPreviewItemView extends FrameLayout {

    protected ImageView previewImage;
    protected FrameLayout deleteContainer;
    protected FrameLayout cropButton;
    protected FrameLayout replaceButton;
    protected WindowLoadingView loadingView;


    public BaseScreenPreviewItemView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        LayoutParams layoutParams = getItemLayoutParam();
        setLayoutParams(layoutParams);

        previewImage = createPreviewImage(context);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        addView(previewImage, layoutParams1);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        deleteContainer = new FrameLayout(context);
        // A 24 dp square plus the subclass margin on both sides. With a margin of 10 px the
        // container is 20 px wider and taller than the centred button. Because the button itself
        // is not clickable, taps on that extra ring reach the container.
        int size = DimenUtil.dpToPx(24) + getIconBtnMargin() * 2;
        FrameLayout.LayoutParams deleteContainerParams = new FrameLayout.LayoutParams(
                size,
                size
        );
        deleteContainerParams.gravity = Gravity.TOP | Gravity.LEFT;
        addView(deleteContainer, deleteContainerParams);

        ImageButton deleteButton = new ImageButton(context);
        LayoutParams deleteButtonParams = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        deleteButtonParams.gravity = Gravity.CENTER;
        int padding = DimenUtil.dpToPx(4);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteButton.setClickable(false);
        deleteButton.setPadding(padding, padding, padding, padding);
        deleteButton.setImageDrawable(ResourceUtil.getDrawable("screen_preview_delete_white.png"));
        int curve = DimenUtil.dpToPx(6);
        deleteButton.setBackground(ResourceUtil.createRoundRect(curve, curve, curve, curve, 0x64333333));
        deleteContainer.addView(deleteButton, deleteButtonParams);
        deleteContainer.setVisibility(GONE);

        String cropTitle = ResourceUtil.getString(R.string.sk_adjust);
        cropButton = new ScreenIconTextBtn(context, cropTitle, "screen_preview_crop_white.png");
        // ScreenIconTextBtn sets FrameLayout params on itself, which makes this cast valid.
        // addView without params then keeps those params.
        LayoutParams layoutParams3 = (LayoutParams) cropButton.getLayoutParams();
        layoutParams3.topMargin = DimenUtil.dpToPx(4);
        layoutParams3.rightMargin = DimenUtil.dpToPx(14);
        layoutParams3.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(cropButton);

        String replaceTitle = ResourceUtil.getString(R.string.sk_replace);
        replaceButton = new ScreenIconTextBtn(context, replaceTitle, "screen_preview_replace_white.png");
        LayoutParams layoutParams4 = (LayoutParams) replaceButton.getLayoutParams();
        layoutParams4.topMargin = DimenUtil.dpToPx(4);
        // Crop is 54 dp wide and sits 14 dp from the right, so it ends 68 dp in. Replace, at 76
        // dp, therefore sits 8 dp to its left.
        layoutParams4.rightMargin = DimenUtil.dpToPx(76);
        layoutParams4.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(replaceButton);

        loadingView = new WindowLoadingView(getContext());
        FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        loadingView.setLoadingText(ResourceUtil.getString(R.string.screen_preview_loading_tip));
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.setLoadingTextSize(12);
        // INVISIBLE keeps the overlay laid out at full size, so showing it later needs no new
        // layout pass.
        loadingView.setVisibility(INVISIBLE);
        addView(loadingView, loadingViewParams);

        // Runs after all base children are added, so subclasses can reference them or stack views
        // above them.
        initChildViews();

        setOnClickListener(v -> {});
        cropButton.setOnClickListener(v -> {});
        deleteContainer.setOnClickListener(v -> {});
        replaceButton.setOnClickListener(v -> {});
    }

    abstract protected int getIconBtnMargin();

    abstract protected FrameLayout.LayoutParams getItemLayoutParam();

    abstract protected ImageView createPreviewImage(Context context);

    abstract protected void initChildViews();

    public void setIconShowStatus(boolean show) {
        cropButton.setVisibility(show ? VISIBLE : GONE);
        // The flag is also stored as each button's tag, so its shown state can be read back.
        cropButton.setTag(show);

        replaceButton.setVisibility(show ? VISIBLE : GONE);
        replaceButton.setTag(show);
    }

    public void setPreviewSubItemListener(ScreenPreviewSubItemListener listener) {

    }

    public void setPreviewImageCacheId(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            return;
        }

        // Only image and file cache entries yield a path. A missing entry or any other type leaves
        // path null, and a blank path stops here, so loadPreviewImage only ever gets a non-blank
        // path.
        CacheItem cacheItem = CacheManager.getInstance().getCacher().getItem(cacheId);
        String path = null;
        if (cacheItem instanceof CacheItem.SmartImageCache) {
            path = ((CacheItem.SmartImageCache) cacheItem).getPath2();
        } else if (cacheItem instanceof CacheItem.FileCache) {
            path = ((CacheItem.FileCache) cacheItem).getFilePath();
        }
        if (StringUtils2.isBlank(path)) {
            return;
        }
        loadPreviewImage(path);
    }

    abstract protected void loadPreviewImage(String path);
}
