package com.talvovex.wellevex.tab.common.upload;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.bumptech.glide.Glide;
import com.talvovex.home.detail.card.widget.ASDetailTemplatePicView;
import com.talvovex.home.detail.card.widget.UploadItemCallback;

import app.sysinfo.DimenUtil;
import app.ui.widget.ThrottledClickListener;
import mellazo.upload.MellaZoTask;

/**
 * One reference-image slot (the template detail card's upload area): empty it offers to add an
 * image, while the task uploads it shows the progress, on failure a tap uploads again, and when
 * uploaded a tap opens the image (or, in replace mode, the album). A close button deletes it.
 * Actions go to the holder's callback with the codes 0 delete, 1 re-upload, 2 tap on image, 3 add.
 * Task states: 1 uploading (progress in pageIndex), 2 failed, 3 uploaded.
 */
public class AITemGenUploadItemView extends FrameLayout {

    /** Receiver of the slot's actions; the card's UploadItemCallback is one. */
    public interface ActionCallback {
    }

    private final ImageView uploadImageView;
    private final TextView stateText;
    private final TextView closeButton;
    private MellaZoTask fileItem;
    private ActionCallback actionCallback;
    private boolean replaceMode;
    private String loadedUrl;

    public AITemGenUploadItemView(@NonNull Context context) {
        super(context);
        setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), ResourceUtil.getColor("OnPage_Bg_Grey")));
        setClipToOutline(true);

        uploadImageView = new ImageView(context);
        uploadImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(uploadImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(stateText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        closeButton.setBackgroundColor(0x66000000);
        LayoutParams closeParams = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), Gravity.TOP | Gravity.END);
        addView(closeButton, closeParams);
        closeButton.setOnClickListener(new ThrottledClickListener(true) {
            @Override
            public void onThrottledClick(View v) {
                dispatchAction(0);
            }
        });
        bindFileItem(null);
    }

    static MellaZoTask peekFileItem(AITemGenUploadItemView view) {
        return view.fileItem;
    }

    static ActionCallback peekActionCallback(AITemGenUploadItemView view) {
        return view.actionCallback;
    }

    public void setOnActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    public MellaZoTask getFileItem() {
        return fileItem;
    }

    public ImageView getUploadImageView() {
        return uploadImageView;
    }

    public boolean isReplaceMode() {
        return replaceMode;
    }

    public void setReplaceMode(boolean replaceMode) {
        this.replaceMode = replaceMode;
    }

    /** Shows the task (null: the empty add slot) in its current state. */
    public void bindFileItem(MellaZoTask item) {
        this.fileItem = item;
        if (item == null) {
            loadedUrl = null;
            uploadImageView.setImageDrawable(null);
            closeButton.setVisibility(View.GONE);
            showText("添加参考图", ResourceUtil.getColor("Text_Grey2"), Color.TRANSPARENT);
            setOnClickListener(new ThrottledClickListener(true) {
                @Override
                public void onThrottledClick(View v) {
                    dispatchAction(3);
                }
            });
            return;
        }
        String[] urls = WelleVexUploadItemView.resolveImageUrls(item);
        String url = !TextUtils.isEmpty(urls[0]) ? urls[0] : urls[1];
        if (!TextUtils.equals(url, loadedUrl)) {
            loadedUrl = url;
            uploadImageView.setImageDrawable(null);
            if (!TextUtils.isEmpty(url)) {
                Glide.with(getContext()).load(url).into(uploadImageView);
                // records the image size on the task (UploadImageTarget)
                Glide.with(getContext()).load(url).into(new UploadImageTarget(this, item));
            }
        }
        closeButton.setVisibility(View.VISIBLE);
        switch (item.getState()) {
            case 1:
                showText("上传中 " + Math.max(0, item.getPageIndex()) + "%", Color.WHITE, 0x66000000);
                setOnClickListener(null);
                setClickable(false);
                break;
            case 2:
                showText("上传失败\n点击重试", Color.WHITE, 0x66000000);
                setOnClickListener(new UploadItemClickListener(this, true));
                break;
            default:
                stateText.setVisibility(View.GONE);
                setOnClickListener(new ThrottledClickListener(true) {
                    @Override
                    public void onThrottledClick(View v) {
                        dispatchAction(2);
                    }
                });
                break;
        }
    }

    private void showText(String text, int textColor, int bgColor) {
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(text);
        stateText.setTextColor(textColor);
        stateText.setBackgroundColor(bgColor);
    }

    /** Hands an action to the card that holds this slot, the way UploadItemClickListener does. */
    private void dispatchAction(int type) {
        if (actionCallback instanceof UploadItemCallback) {
            ASDetailTemplatePicView.handleItemAction(((UploadItemCallback) actionCallback).picView, type);
        }
    }
}
