/*
 * Vertical, centered stack of image, message and retry button. setState picks which parts show and
 * what they display, and hides the whole view for any state it does not handle. Text given to
 * setErrorText appears only on the next Error setState. setTextTips writes straight to the message
 * view and is overwritten by the next setState that shows text. Colours are set only in
 * onThemeChange, so it must be called once the view is created.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovex.xlist.ThemeChangeListener;
import com.talvovex.xlist.XState;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

/**
 * 搜索结果 tab 的 Empty / Error / Loading 提示视图。
 *
 * <p>本类只负责「提示图 + 文案 + 重试按钮」的 UI 绘制，何时显示由外部通过 {@link #setState} 决定。
 */
public class ASSearchResultTipsView extends LinearLayout implements ThemeChangeListener {
    /** 空文案。 */
    private String emptyText = "暂无数据";

    /** 错误文案。 */
    private String errorText = "暂无数据";

    /** loading 文案。 */
    private String loadingText = "";

    /** 主图（empty / error 共用）。 */
    private ImageView imageView;

    /** 主文。 */
    private TextView textView;

    /** 重试按钮。 */
    private TextView retryView;

    /** 文本色 resource key。 */
    private String textColorKey = "default_gray50";

    /**
     * Last state passed to setState. It is null until the first call.
     */
    private XState state;

    public ASSearchResultTipsView(Context context) {
        super(context);
        LayoutParams layoutParams4;
        LayoutParams layoutParams3;
        LayoutParams layoutParams2;
        setOrientation(VERTICAL);
        // Centers the children both horizontally and vertically within the view.
        setGravity(Gravity.CENTER);

        // -------- 图片 --------
        imageView = new ImageView(getContext());
        layoutParams2 = new LayoutParams(
                DimenUtil.dpToPx(96), DimenUtil.dpToPx(96));
        this.addView(imageView, layoutParams2);

        // -------- 主文 --------
        textView = new TextView(getContext());
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 16dp rather than sp and ignores
        // the user's font scale.
        textView.setTextSize(1, 16F);
        layoutParams3 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams3.topMargin = DimenUtil.dpToPx(10);
        this.addView(textView, layoutParams3);

        // -------- 重试按钮 --------
        retryView = new TextView(getContext());
        retryView.setText("重试");
        retryView.getPaint().setFakeBoldText(true);
        // 20dp horizontal and 8dp vertical padding give the retry text a button-sized hit area
        // around the rounded background.
        retryView.setPadding(DimenUtil.dpToPx(20), DimenUtil.dpToPx(8), DimenUtil.dpToPx(20), DimenUtil.dpToPx(8));
        retryView.setTextSize(1, 14F);
        layoutParams4 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams4.topMargin = DimenUtil.dpToPx(20);
        this.addView(retryView, layoutParams4);
    }

    // ----- 文案注入 ---------------------------------------------------

    public void setErrorText(String text) {
        // Only stored. It shows on the next setState(Error), so call it before setState.
        this.errorText = text;
    }

    public void setTextTips(String text) {
        // Null or empty text is ignored and the current message is kept. The text is not stored,
        // so the next setState that shows text replaces it.
        if (!TextUtils.isEmpty(text) && textView != null) {
            textView.setText(text);
        }
    }

    // ----- 状态更新 + 渲染 ---------------------------------------------

    public void setState(XState listStateVal) {
        this.state = listStateVal;
        XState state = this.state;
        // -------- Empty / TheEnd：图 + 文 --------
        if (state == XState.Empty || state == XState.TheEnd) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_empty.webp"));
            textView.setVisibility(VISIBLE);
            textView.setText(emptyText);
            retryView.setVisibility(GONE);
            this.setVisibility(VISIBLE);
            return;
        }
        // -------- Error：带重试按钮 --------
        if (state == XState.Error) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(ResourceUtil.getDrawable("as_play_error.webp"));
            textView.setVisibility(VISIBLE);
            textView.setText(errorText);
            // Only the Error state shows the retry button.
            retryView.setVisibility(VISIBLE);
            this.setVisibility(VISIBLE);
            return;
        }
        // -------- Loading：有文案时显示文案、隐藏图片 --------
        if (state == XState.Loading) {
            // With an empty loadingText, Loading falls through to the hidden branch. Since it
            // defaults to empty, Loading hides the view.
            if (StringUtils2.isNotEmpty(loadingText)) {
                // INVISIBLE keeps the image's 96dp slot, so the text stays where it sits in the
                // Empty layout.
                imageView.setVisibility(INVISIBLE);
                textView.setVisibility(VISIBLE);
                textView.setText(loadingText);
                retryView.setVisibility(GONE);
                this.setVisibility(VISIBLE);
                return;
            }
        }
        // -------- 其它状态：隐藏 --------
        imageView.setVisibility(GONE);
        textView.setVisibility(GONE);
        retryView.setVisibility(GONE);
        this.setVisibility(GONE);
    }

    public XState getState() {
        return state;
    }

    // ----- 查询 ---------------------------------------------------------

    public TextView getRetryView() {
        return retryView;
    }

    public ImageView getTipsImageView() {
        return imageView;
    }

    // ----- ThemeChangeListener ------------------------------------------

    @Override
    public void onThemeChange() {
        // 文本色取自 textColorKey。
        int textColor = ResourceUtil.getColor(textColorKey);
        // The color key defaults to default_gray50 and applies only to the message. The retry
        // button uses its own keys below.
        textView.setTextColor(textColor);

        // 重试按钮圆角背景 = OnPage_Bg_Grey，文字 = Text_Black。
        retryView.setBackground(
                ResourceUtil.createRoundRectDrawable(
                        DimenUtil.dpToPx(10), DimenUtil.dpToPx(10),
                        DimenUtil.dpToPx(10), DimenUtil.dpToPx(10),
                        ResourceUtil.getColor("OnPage_Bg_Grey")
                )
        );
        // The rounded background and text colour are rebuilt on each call, so the retry button
        // follows the current theme.
        retryView.setTextColor(
                ResourceUtil.getColor("Text_Black")
        );
    }

}
