/*
 * Renders a publish cover image off-screen from a title and body text, saves it as a PNG in the
 * private cache and hands it to the upload step, whose listener publishes the note and reports
 * through the caller's OnFinishListener. createTextImage builds a view tree sized from the screen
 * width and picks one of three text layouts by which of title and body are blank. It then
 * measures, lays out and draws the tree into a bitmap, writes the file on a ThreadManager task and
 * starts the upload from the main thread. setEllipsizedText limits how much body text fits in the
 * height left over.
 */
package com.bririlin.publish.business.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.fonts.FontStyle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.task.callback.OnFinishListener;

import com.bririlin.browser.R;
import com.bririlin.publish.framework.upload.QKUploadHelper;
import com.alrivik.config.PathConfig;
import com.alrivik.util.DimenUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.fileio2.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.Random;

import app.publish.model.PublishTopicData;

import callback.result.ResultListener;

import app.file2.FileUtils3;

/**
 * 发布封面工具类
 */
public class QKContentGenerateImageTools {

    // 背景模板随机着色
    private static int[] tintColors = {-2821450, -3479844, -1581835, -1842453, -3216429, -202043, -3154454, -2762510, -335137};

    /**
     * Returns the one shared instance, created by JVM class initialization of InstanceHolder on
     * the first call; per-upload state lives in the instances createTextImage makes, not in this
     * one.
     */
    public static QKContentGenerateImageTools getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Bound to the main looper; the delayed file-size check and the upload start run through it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created with this instance, so the listener reads this instance's requestInfo and
     * resultCallback when the upload result arrives.
     */
    private ResultListener uploadListener = new UploadListener(this);

    /**
     * Set by createTextImage on the per-call instance; UploadListener adds the uploaded image to
     * it and publishes it.
     */
    public PublishTopicData requestInfo;
    /**
     * Gets onFinish(false, "") on the failure paths of the save and upload steps, and is passed to
     * publishNote on success.
     */
    public OnFinishListener resultCallback;

    private static class InstanceHolder {
        private static final QKContentGenerateImageTools INSTANCE = new QKContentGenerateImageTools();
        static QKContentGenerateImageTools get(){
            return INSTANCE;
        }
    }

    // 按标题、正文是否为空分三种排版生成封面图，保存到本地后上传并发布
    public void createTextImage(Context context, PublishTopicData createRequest, String textTitle, String textContent, OnFinishListener finishListener) {

        // Each call keeps its own request, callback and upload listener in a separate instance, not
        // in the singleton's fields, so a later call does not overwrite the ones used for an earlier
        // upload.
        final QKContentGenerateImageTools task = new QKContentGenerateImageTools();
        task.resultCallback = finishListener;
        task.requestInfo = createRequest;

        // The reference cover is 179 by 238 dp; with a density of 3 these give 537 and 714 px.
        int scaleWidth = DimenUtil.dpToPx(179f);
        int scaleHeight = DimenUtil.dpToPx(238f);

        //封面始终已宽度为基准进行比例缩放。
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        // Keeps the 238:179 aspect ratio at full screen width, truncated by the int cast: 714 /
        // 537 * 1080 = 1435.98, so a 1080 px wide screen gives 1435 px.
        final int displayHeight = (int) (scaleHeight * 1.0f / (scaleWidth * 1.0f) * displayWidth);

        // Factor from reference width to actual width, 1080 / 537 ≈ 2.011 in that example; the
        // paddings and text sizes below are multiplied by it.
        final float scaleX = displayWidth * 1.0f / (scaleWidth * 1.0f);

        // With density 3 and that factor: 54 * 2.011 gives 108 px per side, 147 * 2.011 gives 295
        // px on top and 99 * 2.011 gives 199 px at the bottom, after truncation.
        final int sidePadding = (int) (DimenUtil.dpToPx(18f) * scaleX);
        final int contentTopMargin = (int) (DimenUtil.dpToPx(49f) * scaleX);
        final int contentBottomPadding = (int) (DimenUtil.dpToPx(33f) * scaleX);

        // 背景
        final FrameLayout layoutRoot = new FrameLayout(context);
        // White root of exactly the cover size; the tree is never attached to a window and is only
        // drawn into a bitmap.
        layoutRoot.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(displayWidth, displayHeight);
        layoutRoot.setLayoutParams(rootParams);

        LinearLayout layout_bg = new LinearLayout(context);

        Drawable drawable = context.getDrawable(R.drawable.icon_qk_pub_template);

        // Index 0 to 8, one per entry of the nine-entry tint table.
        int index = new Random().nextInt(9);
        // SRC_IN replaces the template's colour with the tint while keeping the template's alpha
        // shape.
        drawable.setColorFilter(new PorterDuffColorFilter(tintColors[index], PorterDuff.Mode.SRC_IN));

        Bitmap bitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        drawable.setBounds(0, 0, displayWidth, displayHeight);
        drawable.draw(canvas);

        // The tinted template becomes layout_bg's background; each text branch below adds its
        // containers into layout_bg.
        layout_bg.setBackgroundDrawable(drawable);
        layout_bg.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layout_bg_param = new FrameLayout.LayoutParams(displayWidth, displayHeight);
        layout_bg_param.gravity = Gravity.CENTER;
        layoutRoot.setLayoutParams(layout_bg_param);
        layout_bg.setLayoutParams(layout_bg_param);
        layoutRoot.addView(layout_bg);

        // 文本
        TextView mTextLeft = null;
        TextView mTextRight = null;

        // Three layouts: title only (body empty or blank), title plus body, or body only (title
        // empty or blank). When title and body are both null or empty no branch runs and the cover
        // holds only the tinted background; a whitespace-only title with a blank body still takes
        // this first branch.
        if (!TextUtils.isEmpty(textTitle) && (TextUtils.isEmpty(textContent) || textContent.trim().length() == 0)) {

            LinearLayout layout_txt = new LinearLayout(context);
            layout_txt.setOrientation(LinearLayout.VERTICAL);
            layout_txt.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layout_txt_param = new LinearLayout.LayoutParams(-1, -1);
            layout_txt_param.topMargin = contentTopMargin;
            layout_txt_param.bottomMargin = contentBottomPadding;
            layout_txt_param.leftMargin = sidePadding;
            layout_txt_param.rightMargin = sidePadding;
            layout_txt.setLayoutParams(layout_txt_param);
            // layout_txt fills layout_bg minus the scaled margins and centres the wrap-content
            // text group inside it.
            layout_bg.addView(layout_txt);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams txtGroupContainerParams = new LinearLayout.LayoutParams(-1, -2);
            txtGroupContainerParams.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(txtGroupContainerParams);
            layout_txt.addView(linearLayout);


            mTextLeft = new TextView(context);
            // Runs of CR/LF become one space, so the length tiers and the one-line width check
            // below see a single line of text.
            String leftText = textTitle.replaceAll("[\\r\\n]+", " ");
            // 按标题字数分档：少于4个字大字号，4~15个字中字号，其余小字号
            if (leftText.length() < 4) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 46 * scaleX);
            } else if (leftText.length() >= 4 && leftText.length() < 16) {
                // A 10-character title takes this middle tier: 28 * 2.011 ≈ 56.3 dp.
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28 * scaleX);
            } else {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22 * scaleX);
            }
            mTextLeft.setTextColor(0xFF231A40);

            // --------------------------------- 设置字重：标题
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 28) {
                // From API 28 a medium-weight default typeface is used; older versions fall back
                // to fake bold on the view's paint.
                mTextLeft.setTypeface(Typeface.create(Typeface.DEFAULT, FontStyle.FONT_WEIGHT_MEDIUM, false));// sansserif-medium
            } else {
                mTextLeft.getPaint().setFakeBoldText(true);
            }
            mTextLeft.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams txt1Params = new LinearLayout.LayoutParams(-1, -1);
            txt1Params.gravity = Gravity.CENTER;
            mTextLeft.setLayoutParams(txt1Params);

            if (sdkVersion >= 23) {
                // Simple line breaking is only available from API 23, so older versions keep the
                // default strategy.
                mTextLeft.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            }
            mTextLeft.setText(leftText);
            linearLayout.addView(mTextLeft);

            TextPaint textPaint = mTextLeft.getPaint();
            float layoutTxtWidth = textPaint.measureText(leftText);
            Rect rect = new Rect();
            textPaint.getTextBounds(leftText, 0, leftText.length(), rect);
            // If the single-line width exceeds the screen width minus both side paddings, the title
            // will wrap, so it is left-aligned. Otherwise it is centred. The rect bounds are
            // computed but not used.
            if (layoutTxtWidth > displayWidth - sidePadding * 2) {
                mTextLeft.setGravity(Gravity.LEFT);
            } else {
                mTextLeft.setGravity(Gravity.CENTER);// 居中
            }

            mTextLeft.setEllipsize(TextUtils.TruncateAt.END);

        } else if (!TextUtils.isEmpty(textTitle) && textTitle.trim().length() != 0 && !TextUtils.isEmpty(textContent)) {
            // Title and body together: the title goes in mTextRight on top, the body in mTextLeft
            // below it, and both take the same size tier chosen from their combined length.
            LinearLayout layout_txt = new LinearLayout(context);
            layout_txt.setOrientation(LinearLayout.VERTICAL);
            layout_txt.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layout_txt_param = new LinearLayout.LayoutParams(-1, -1);
            layout_txt_param.topMargin = contentTopMargin;
            layout_txt_param.bottomMargin = contentBottomPadding;
            layout_txt_param.leftMargin = sidePadding;
            layout_txt_param.rightMargin = sidePadding;
            layout_txt.setLayoutParams(layout_txt_param);
            layout_bg.addView(layout_txt);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams txtGroupContainerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtGroupContainerParams.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(txtGroupContainerParams);
            layout_txt.addView(linearLayout);

            String content_left = textTitle.replaceAll("[\\r\\n]+", " ");
            String content_right = textContent.replaceAll("[\\r\\n]+", " ");
            // Lengths are counted after line breaks are collapsed; a 6-character title and a
            // 20-character body give 26, the 17 dp tier scaled by scaleX.
            int textCount = content_left.length() + content_right.length();

            // 按标题和正文的总字数分档设置字号
            mTextRight = new TextView(context);
            if (textCount < 4) {
                mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 46 * scaleX);
            } else if (textCount < 12 && textCount >= 4) {
                mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28 * scaleX);
            } else if (textCount < 25 && textCount >= 12) {
                mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22 * scaleX);
            } else if (textCount < 41 && textCount >= 25) {
                mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17 * scaleX);
            } else if (textCount < 48 && textCount >= 41) {
                mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * scaleX);
            } else if (textCount >= 48) {
                mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * scaleX);
            }
            mTextRight.setTextColor(0xFF231A40);
            // --------------------------------- 设置字重：title
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 28) {
                mTextRight.setTypeface(Typeface.create(Typeface.DEFAULT, FontStyle.FONT_WEIGHT_MEDIUM, false));
            } else {
                mTextRight.getPaint().setFakeBoldText(true);
            }
            // The title is shown as given, line breaks included, in the dark colour with medium
            // weight, left-aligned.
            mTextRight.setText(textTitle);

            LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(-1, -2);
            txtParams1.gravity = Gravity.LEFT;
            mTextRight.setGravity(Gravity.LEFT);
            mTextRight.setLayoutParams(txtParams1);
            if (sdkVersion >= 23) {
                mTextRight.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            }
            linearLayout.addView(mTextRight);


            mTextLeft = new TextView(context);
            if (textCount < 4) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 46 * scaleX);
            } else if (textCount < 12 && textCount >= 4) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28 * scaleX);
            } else if (textCount < 25 && textCount >= 12) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22 * scaleX);
            } else if (textCount < 41 && textCount >= 25) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17 * scaleX);
            } else if (textCount < 48 && textCount >= 41) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * scaleX);
            } else if (textCount >= 48) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * scaleX);
            }
            // The body keeps regular weight and uses its own colour, unlike the medium-weight
            // title above it.
            mTextLeft.setTextColor(0xFF625C73);
            mTextLeft.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(-1, -2);
            txtParams.gravity = Gravity.LEFT;
            // An unscaled 4 dp gap between title and body; it is also subtracted from the height
            // left for the body.
            txtParams.topMargin = DimenUtil.dpToPx(4f);
            mTextLeft.setGravity(Gravity.LEFT);
            if (sdkVersion >= 23) {
                mTextLeft.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            }

            // 正文可用高度要扣除标题占用的高度
            int textWidth = displayWidth - sidePadding * 2;
            // getTextSize returns pixels, so the measuring paint uses the title's actual size.
            float textSize = mTextRight.getTextSize();
            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT);
            // Lays out the title alone at the text column width to predict its height; the paint
            // uses the regular default typeface rather than the medium or fake-bold one the title
            // view draws with, spacing multiplier 1 and no extra spacing.
            StaticLayout staticLayout = new StaticLayout(textTitle,
                    paint,
                    textWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1,
                    0,
                    false);
            int textHeight = staticLayout.getHeight();
            // Must come after the body's text size is set, because the line height is read from
            // the view. Body height is the cover height minus the 4 dp gap, bottom padding, top
            // margin and title height: 1435 - (12 + 199 + 295 + 200) = 729 px for a title 200 px
            // tall.
            setEllipsizedText(mTextLeft, textWidth, displayHeight
                            - (txtParams.topMargin + contentBottomPadding + contentTopMargin + textHeight),
                    textContent, "...", true);
            mTextLeft.setLayoutParams(txtParams);
            linearLayout.addView(mTextLeft);

        } else if (!TextUtils.isEmpty(textContent) && (TextUtils.isEmpty(textTitle) || textTitle.trim().length() == 0)) {

            LinearLayout layout_txt = new LinearLayout(context);
            layout_txt.setOrientation(LinearLayout.VERTICAL);
            layout_txt.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layout_txt_param = new LinearLayout.LayoutParams(-1, -1);
            layout_txt_param.topMargin = contentTopMargin;
            layout_txt_param.bottomMargin = contentBottomPadding;
            layout_txt_param.leftMargin = sidePadding;
            layout_txt_param.rightMargin = sidePadding;
            layout_txt.setLayoutParams(layout_txt_param);
            layout_bg.addView(layout_txt);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams txtGroupContainerParams = new LinearLayout.LayoutParams(-1, -2);
            txtGroupContainerParams.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(txtGroupContainerParams);
            layout_txt.addView(linearLayout);


            // Body only: short bodies get large text, longer ones step down by length tier, and
            // the text is centred unless it wraps.
            mTextLeft = new TextView(context);
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 23) {
                mTextLeft.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            }
            // Line breaks are collapsed before the length tiers, so a body of many short lines is
            // sized by its total character count.
            String txt = textContent.replaceAll("[\\r\\n]+", " ");
            // 按正文字数分档设置字号
            if (txt.length() < 4) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 46 * scaleX);
            } else if (txt.length() >= 4 && txt.length() < 16) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28 * scaleX);
            } else if (txt.length() >= 16 && txt.length() < 30) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22 * scaleX);
            } else if (txt.length() >= 30 && txt.length() < 41) {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17 * scaleX);
            } else {
                mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * scaleX);
            }
            mTextLeft.setTextColor(0xFF231A40);
            // --------------------------------- 设置字重：正文
            if (sdkVersion >= 28) {
                mTextLeft.setTypeface(Typeface.create(Typeface.DEFAULT, FontStyle.FONT_WEIGHT_MEDIUM, false));
            } else {
                mTextLeft.getPaint().setFakeBoldText(true);
            }
            mTextLeft.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(-1, -1);
            txtParams.gravity = Gravity.CENTER_VERTICAL;
            mTextLeft.setLayoutParams(txtParams);
            mTextLeft.setGravity(Gravity.CENTER);// 居中
            mTextLeft.setEllipsize(TextUtils.TruncateAt.END);

            int textWidth = displayWidth - sidePadding * 2;

            // limitHeight is false here, so only a maximum line count is set and the view's END
            // ellipsize trims the overflow. The height is the cover minus top margin and bottom
            // padding, e.g. 1435 - (295 + 199) = 941 px.
            setEllipsizedText(mTextLeft,
                    textWidth,
                    displayHeight
                            - (contentTopMargin + contentBottomPadding),
                    txt, "...", false);

            linearLayout.addView(mTextLeft);

            // The wrap check measures the whole collapsed body on one line with the view's final
            // paint, after size and weight are set.
            TextPaint textPaint = mTextLeft.getPaint();
            float layoutTxtWidth = textPaint.measureText(txt);
            Rect rect = new Rect();
            textPaint.getTextBounds(txt, 0, txt.length(), rect);
            if (layoutTxtWidth > displayWidth - sidePadding * 2) {
                mTextLeft.setGravity(Gravity.LEFT);
            } else {
                mTextLeft.setGravity(Gravity.CENTER);// 居中
            }
        }

        // layout 完毕配置
        layoutRoot.measure(View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(displayHeight, View.MeasureSpec.EXACTLY)); // 封面默认宽高
        // The tree is never attached to a window, so it gets real sizes only from this EXACTLY
        // measure and layout at the origin; draw needs both first.
        layoutRoot.layout(0, 0, layoutRoot.getMeasuredWidth(), layoutRoot.getMeasuredHeight());

        final int imageWidth = layoutRoot.getMeasuredWidth();
        final int imageHeight = layoutRoot.getMeasuredHeight();

        // 画布导出为文件

        final Bitmap textBitmap;
        // A transparent-cleared bitmap of the measured size, normally displayWidth by
        // displayHeight, receives the whole view tree.
        textBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(textBitmap);
        canvas1.drawColor(Color.TRANSPARENT);
        layoutRoot.draw(canvas1);
        /* ----------------------------------------------------------------------------------------2.保存到本地*/
        ThreadManager.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                // Each cover gets a timestamped .temp file under a qkplanet_text2image folder in
                // the private cache directory.
                final File file = FileUtils2.createFile(PathConfig.getPrivateCachePath() + "/qkplanet_text2image/" + System.currentTimeMillis() + ".temp", false);
                final String absolutePath = file.getAbsolutePath();

                // 保存失败不中断，之后按文件大小判断是否上传
                FileOutputStream stream = null;
                try {
                    // Open failures are swallowed and leave stream null, so nothing is written and
                    // the later size check reports failure.
                    File targetFile = FileUtils3.createFile(absolutePath);
                    stream = new FileOutputStream(targetFile);
                } catch (Throwable e) {
                }
                if (stream != null) {
                    try {
                        // PNG is lossless, so the quality value 100 has no effect; compress, flush
                        // and close failures are each caught separately, so close is still
                        // attempted.
                        textBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } catch (Throwable e) {
                    }
                    try {
                        stream.flush();
                    } catch (IOException e) {
                    }
                    try {
                        stream.close();
                    } catch (Throwable e) {
                    }
                }

                // Back on the main thread after a further 200 ms, the written file decides the
                // outcome.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty file has length 0 and ends in onFinish(false, "");
                        // otherwise the file goes to QKUploadHelper with the per-call
                        // UploadListener.
                        long length = new File(absolutePath).length();
                        if (length > 0) {
                            QKUploadHelper.upload(absolutePath, true, task.uploadListener, null);
                        } else {
                            OnFinishListener callback = task.resultCallback;
                            if (callback != null) {
                                callback.onFinish(false, "");
                            }
                        }

                    }
                }, 200);
            }
        }, 200);
    }

    /**
     * Caps how much of origText the view shows within a given height and sets the text with line
     * breaks collapsed to spaces. With limitHeight false it only sets a maximum line count; with
     * limitHeight true it may cut the text by measured width, append "..." and set a maximum
     * height. Null or empty origText leaves the view untouched. Always returns 0.
     */
    public int setEllipsizedText(TextView textView, int width, int lastLineHeightToLeave, String origText,
                                  String ellipsisStr, boolean limitHeight) {
        if (!TextUtils.isEmpty(origText)) {
            // Line height falls back from the view's line height to the font's top-to-bottom
            // extent, then to text size times spacing multiplier plus extra.
            int lineHeight = textView.getLineHeight();
            if (lineHeight <= 0) {
                Paint.FontMetrics tempFM = textView.getPaint().getFontMetrics();
                lineHeight = (int) (tempFM.bottom - tempFM.top);
            }
            if (lineHeight <= 0) {
                lineHeight = (int) (textView.getTextSize() * textView.getLineSpacingMultiplier() + textView.getLineSpacingExtra());
            }
            // Whole lines that fit, by integer division: 729 / 60 = 12 lines with 9 px left over.
            int maxLine = lastLineHeightToLeave / lineHeight;
            String text = origText.replaceAll("[\\r\\n]+", " ");
            if (!limitHeight) {
                textView.setMaxLines(maxLine);
            } else {
                // Trimming only runs when a partial line is left over; when the height is an exact
                // multiple of the line height, only the maximum height is applied.
                int remainHeight = lastLineHeightToLeave - maxLine * lineHeight;
                if (remainHeight > 0 && remainHeight < lineHeight) {
                    // Treats the lines as one long strip: 12 lines of an 864 px column give 10368
                    // px of width for the text.
                    int limitWidth = width * maxLine;
                    int targetWidth = limitWidth;
                    // A non-positive budget, as when not even one whole line fits and maxLine is
                    // 0, empties the text.
                    if (text == null || text.isEmpty() || targetWidth <= 0) {
                        text = "";
                    } else {
                        TextPaint textPaint = textView.getPaint();
                        float ellipsisWidth = textPaint.measureText("...");
                        int fullTextViewWidth = targetWidth;

                        // 连省略号都放不下时保留原文
                        if (targetWidth >= ellipsisWidth) {

                            // texts with various word / symbol lengths (e.g. "H" and "Ħ")
                            // are too inconsistent to produce consistently good results using
                            // any prediction algorithm, so here we predict length based on
                            // measured width
                            float widthLeft = fullTextViewWidth - ellipsisWidth * 4;
                            final String workingText = text.replace('\n', ' ');
                            // The budget widthLeft keeps room for four ellipsis widths: with "..."
                            // at 30 px, 10368 - 120 = 10248 px.
                            float accWidth = 0;
                            int accString = 0;
                            int lastStart = 0;

                            // Character-instance boundaries step over whole user-visible
                            // characters, so a surrogate pair or a combining sequence is measured
                            // and cut as one unit.
                            final BreakIterator boundary = BreakIterator.getCharacterInstance(Locale.getDefault());
                            boundary.setText(workingText);

                            int start = boundary.first();
                            int end = boundary.next();

                            // accString tracks the end of the glyphs that fit so far; lastStart is
                            // the start of the glyph before the current one.
                            while (end != BreakIterator.DONE) {
                                final String glyph = workingText.substring(start, end);
                                accWidth += textPaint.measureText(glyph);

                                if (accWidth >= widthLeft) {
                                    // 超宽的字形可显示时，再退回一个字形
                                    if (Build.VERSION.SDK_INT >= 23 && textPaint.hasGlyph(glyph)) {
                                        // Drops the previous glyph as well, so the cut falls
                                        // before the last glyph that fitted.
                                        accString = lastStart;
                                    }
                                    break;
                                } else {
                                    lastStart = start;
                                    start = end;
                                    end = boundary.next();
                                    accString = start;
                                }
                            }

                            // accString 0 leaves the text unchanged, as when the first glyph
                            // already overflows; reaching the end keeps the whole text without an
                            // ellipsis.
                            if (accString != 0) {
                                if (accString >= workingText.length()) {
                                    text = workingText;
                                } else {
                                    text = workingText.substring(0, accString) + "...";
                                }
                            }
                        }
                    }
                }
                // Caps the view to the whole lines that fit, e.g. min(60 * 12, 729) = 720 px.
                textView.setMaxHeight(Math.min(lineHeight * maxLine, lastLineHeightToLeave));
            }
            textView.setText(text);
        }
        return 0;
    }
}
