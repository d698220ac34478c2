/*
 * A prompt editor built from code: a horizontal row holds a small rounded preview image, a shimmer
 * container and a clear button. Inside the shimmer container a read-only single-line preview text
 * sits under a multi-line edit text, and both are styled the same so they line up. updateMode
 * switches between a collapsed one-line look, where the edit text is made transparent and the
 * preview text shows through, and an expanded look of up to four lines. updateHint runs the hint
 * shimmer only while the box is empty and unfocused, and focus, visibility and the package
 * listeners all call it again when those inputs change. The package listeners reach the private
 * views through static accessors.
 */
package com.talvovex.wellevex.tab.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import action.ActionHandler;
import mellazo.upload.MellaZoTask;
import cms.PelreTo;
import message.EventDispatcher;
import ui.resource.constants.ResourceIdAllocator;
import app.keyboard.TextMeasureUtils;
import app.reflect.ReflectUtil2;
import app.sysinfo.DimenUtil;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.WelleVexPanelLayer;
import com.talvovex.wellevex.tab.common.upload.WelleVexUploadItemView;
import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.input.InputUtils;
import com.bririlin.browser.R;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.rounded.RoundedImageLayout;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * editor box under ai gen panel.
 *
 */
public class WelleVexPanelEditView extends FrameLayout {

    /**
     * Passed to WelleVexHelper.queryPanelData in updateHint to look up the current open params.
     */
    private ActionHandler aiHelper;

    /**
     * Children are added left to right: preview image, shimmer container, then clear button.
     */
    private LinearLayout actionRow;

    /**
     * Starts GONE; updateMode shows it only in one-line mode and only when its image view holds a
     * drawable.
     */
    private RoundedImageLayout previewImageLayout;

    /**
     * shimmer container
     */
    private ShimmerFrameLayout hintShimmer;

    /**
     * text preview
     */
    private AppCompatTextView previewText;

    /**
     * Lies on top of previewText in the shimmer container; updateMode swaps the two views by
     * alpha, not by visibility.
     */
    private AppCompatEditText inputEditText;

    /**
     * clear input text
     */
    private ImageView clearButton;

    /**
     * Builds the whole view tree here. The clear button and preview image start hidden until
     * updateMode decides.
     */
    public WelleVexPanelEditView(@NonNull Context context, ActionHandler aiHelper) {
        super(context);
        this.aiHelper = aiHelper;
        actionRow = new LinearLayout(getContext());
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        int density = ResourceUtil.density;
        actionRow.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
        addView(actionRow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previewImageLayout = new RoundedImageLayout(getContext());
        previewImageLayout.setElevation(DimenUtil.dpToPx(1));
        previewImageLayout.setRadius(DimenUtil.dpToPx(8));
        previewImageLayout.setVisibility(GONE);
        int radius = DimenUtil.dpToPx(8);
        previewImageLayout.setBackground(ResourceUtil.createRoundedDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_White")));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        layoutParams2.leftMargin = DimenUtil.dpToPx(8);
        layoutParams2.rightMargin = DimenUtil.dpToPx(8);
        actionRow.addView(previewImageLayout, layoutParams2);

        hintShimmer = new ShimmerFrameLayout(getContext());
        // No shimmer is set at first, so nothing animates until updateHint finds its conditions
        // met.
        hintShimmer.setShimmer(null);
        // Weight 1 with zero width lets the text area take all width the image and clear button
        // leave.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.gravity = Gravity.CENTER_VERTICAL;
        actionRow.addView(hintShimmer, lp);
        previewText = new AppCompatTextView(getContext());
        styleTextView(previewText);
        previewText.setFocusable(false);
        previewText.setFocusableInTouchMode(false);
        previewText.setClickable(false);
        previewText.setEnabled(false);
        previewText.clearFocus();
        previewText.setSingleLine(true);
        previewText.setEllipsize(TextUtils.TruncateAt.END);
        // Alpha 0 keeps the preview laid out under the edit text, so swapping alpha never changes
        // the row's size.
        previewText.setAlpha(0f);
        hintShimmer.addView(previewText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Rewrites EditorInfo after super has filled it, so the keyboard gets the GO action even
        // though setImeOptions below asks for DONE.
        inputEditText = new AppCompatEditText(getContext()) {
            @Nullable
            @Override
            public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
                InputConnection ic = super.onCreateInputConnection(outAttrs);
                outAttrs.inputType = InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                outAttrs.imeOptions = EditorInfo.IME_ACTION_GO;
                return ic;
            }
        };
        styleTextView(inputEditText);
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.setSingleLine(false);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEditText.setMaxLines(4);
        inputEditText.setHintTextColor(ResourceUtil.getColor("Text_Grey2"));

        // setTextCursorDrawable only exists from API 29, so older releases set the cursor resource
        // field by reflection.
        if (Build.VERSION.SDK_INT >= 29) {
            inputEditText.setTextCursorDrawable(R.drawable.as_input_text_blue_cursor);
        } else {
            ReflectUtil2.setFieldValue(inputEditText, "mCursorDrawableRes", R.drawable.as_input_text_blue_cursor);
        }
        hintShimmer.addView(inputEditText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        clearButton = new ImageView(getContext());
        clearButton.setVisibility(GONE);
        clearButton.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_edit_clear, "Icon_Grey"));
        lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        // There is no gravity, so the icon sits at the row top; the margin of top padding plus 2dp
        // puts it level with the first text line.
        lp.topMargin = inputEditText.getPaddingTop() + DimenUtil.dpToPx(2);
        lp.rightMargin = DimenUtil.dpToPx(8);
        actionRow.addView(clearButton, lp);
        // Returning false lets the edit text still handle the touch normally; this only forces the
        // keyboard up on a tap if it is hidden.
        inputEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!InputUtils.isKeyboardShown()) {
                    InputUtils.showKeyboard(inputEditText);
                }
            }
            return false;
        });
        inputEditText.addTextChangedListener(new PanelEditTextWatcher(this));
        // hasFocus is part of the shimmer condition, so the hint is recomputed whenever focus
        // changes either way.
        inputEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // the prompt box get focus
            if (hasFocus) {
                EventDispatcher.getInstance().sendMessage(ResourceIdAllocator.idSlot3);
            }
            updateHint();
        });
        clearButton.setOnClickListener(new ClearTextClickListener(this));
    }

    // Accessors for the listeners in this package.
    static ImageView getClearButton(WelleVexPanelEditView view) {
        return view.clearButton;
    }

    static AppCompatEditText getInputEditText(WelleVexPanelEditView view) {
        return view.inputEditText;
    }

    static AppCompatTextView getPreviewText(WelleVexPanelEditView view) {
        return view.previewText;
    }

    static void refreshHint(WelleVexPanelEditView view) {
        view.updateHint();
    }

    /**
     * Both text views go through this so they overlap pixel for pixel: 15dp text, 18dp top and
     * bottom padding, and at most 1000 characters through the replaced filter list.
     */
    private void styleTextView(TextView textView) {
        textView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        textView.setVerticalScrollBarEnabled(false);
        textView.setHorizontalScrollBarEnabled(false);
        textView.setHorizontallyScrolling(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        textView.setGravity(Gravity.TOP | Gravity.START);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setIncludeFontPadding(false);
        int density = ResourceUtil.density;
        // set text input padding
        textView.setPadding(0, DimenUtil.dpToPx(18), 0, DimenUtil.dpToPx(18));
        textView.setTextColor(ResourceUtil.getColor("Text_Black"));
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
    }

    /**
     * The shimmer and black hint run only when all of these hold: the text is empty, the params
     * exist, they come from create input, and the box lacks focus. For example, once focus arrives
     * the else branch stops the shimmer and turns the hint grey again.
     */
    private void updateHint() {
        WelleVexOpenParams openParams = WelleVexHelper.queryPanelData(aiHelper);
        if (TextUtils.isEmpty(inputEditText.getText()) && openParams != null && openParams.isFromCreateInput() && !inputEditText.hasFocus()) {
            // A new Shimmer is built each time because the else branch drops it with
            // setShimmer(null).
            hintShimmer.setShimmer(new Shimmer.Builder()
                    .setDuration(2000L)
                    .setBaseAlpha(0.5f)
                    .setHighlightAlpha(1.0f)
                    .setDirection(0)
                    .build());
            hintShimmer.startShimmer();
            inputEditText.setHintTextColor(ResourceUtil.getColor("Text_Black"));
        } else {
            hintShimmer.stopShimmer();
            hintShimmer.setShimmer(null);
            inputEditText.setHintTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
    }

    /**
     * With animator set, the delayed transition animates the padding and alpha changes below over
     * 150ms.
     */
    public void updateMode(WelleVexOpenParams openParams, boolean animator) {
        if (animator) {
            TransitionManager.beginDelayedTransition(hintShimmer, new AutoTransition().setDuration(150L));
        }
        // One line only for create-input params in MINI_MODE. Null params or any other mode give
        // four lines.
        int maxLine = (openParams != null
                && openParams.isFromCreateInput()
                && openParams.getPanelMode() == MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE) ? 1 : 4;
        previewImageLayout.setVisibility(maxLine == 1 && previewImageLayout.getImageView().getDrawable() != null
                ? VISIBLE : GONE);
        inputEditText.setMaxLines(maxLine);
        // When the image is visible it sits beside the text with its own 8dp margins, so the text
        // gets no side padding; otherwise each side gets 8dp.
        int padding = previewImageLayout.getVisibility() == VISIBLE ? 0 : DimenUtil.dpToPx(8);
        int density = ResourceUtil.density;
        int textVerticalPadding = DimenUtil.dpToPx(18);
        inputEditText.setPadding(padding, textVerticalPadding, padding, textVerticalPadding);
        previewText.setPadding(padding, textVerticalPadding, padding, textVerticalPadding);
        // Collapsed with text: scroll back to the start, hide the editor and cursor, and show the
        // single-line ellipsized preview in its place.
        if (maxLine == 1 && !TextUtils.isEmpty(inputEditText.getText())) {
            inputEditText.scrollTo(0, 0);
            inputEditText.setAlpha(0f);
            previewText.setAlpha(1f);
            inputEditText.setCursorVisible(false);
        } else {
            // Coming back from the collapsed state with text, this puts the cursor at the end and
            // makes it visible again.
            if (inputEditText.getAlpha() == 0f && !TextUtils.isEmpty(inputEditText.getText())) {
                inputEditText.setSelection(inputEditText.getText().length());
                inputEditText.setCursorVisible(true);
            }
            inputEditText.setAlpha(1f);
            previewText.setAlpha(0f);
        }
        // Checked after the alpha swap, so the clear button shows only while the editor is visible
        // and non-empty.
        clearButton.setVisibility(inputEditText.getAlpha() != 0 && !TextUtils.isEmpty(inputEditText.getText()) ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return inputEditText;
    }

    /**
     * Unescapes HTML entities in the editable text; trimHtml only trims whitespace from the
     * result. A null editable yields an empty string.
     */
    public String getText(boolean trimHtml) {
        Editable editable = getEditText().getEditableText();
        String text = editable == null ? "" : ASHomeUtil.unescapeHtml(editable.toString());
        return trimHtml ? text.trim() : text;
    }

    /**
     * The string is unescaped before it is set, matching getText. The cursor moves to the end only
     * when asked and the text is non-empty.
     */
    public void setContent(String str, boolean scrollToEnd) {
        str = ASHomeUtil.unescapeHtml(str);
        inputEditText.setText(str);
        if (scrollToEnd && !TextUtils.isEmpty(str)) {
            inputEditText.setSelection(inputEditText.length());
        }
    }

    /**
     * When hiding, this first tells the enclosing panel layer not to close as the keyboard goes
     * away. afterToggle runs at once unless the call really changes the keyboard state and the CMS
     * value "cms_ai_gen_kb_placeholder" (default 1) is not 1. In that case it is posted with a
     * 250ms delay; for example, show=true with the keyboard hidden and the value 0 gives the
     * delay.
     */
    public void toggleKeyboard(boolean show, long delay, Runnable afterToggle) {
        boolean isKeyboardShown = InputUtils.isKeyboardShown();
        if (!show) {
            WelleVexPanelLayer panel = TextMeasureUtils.findParentOfType(this, WelleVexPanelLayer.class);
            if (panel != null) {
                panel.setCloseWhenHideKB(false);
            }
        }
        InputUtils.showOrHideKeyboardDelayed(getEditText(), show, delay);
        if (afterToggle != null) {
            boolean rightKBState = show && !isKeyboardShown || !show && isKeyboardShown;
            boolean delayRun = false;
            if (rightKBState) {
                WelleVexHelper helper = WelleVexHelper.INSTANCE;
                boolean isOptKB = PelreTo.getIntValue("cms_ai_gen_kb_placeholder", 1) == 1;
                delayRun = !isOptKB;
            }
            if (delayRun) {
                ThreadManager.postDelayed(2, afterToggle, 250L);
            } else {
                afterToggle.run();
            }
        }
    }

    /**
     * The old drawable is cleared first so no stale image stays while the new one loads into a
     * 24dp square. Visibility is changed here only for a null task; otherwise updateMode decides.
     */
    public void setPreviewImage(MellaZoTask coverTask) {
        previewImageLayout.setImageDrawable(null);
        String[] resolve = WelleVexUploadItemView.resolveImageUrls(coverTask);
        ImageView imageView = previewImageLayout.getImageView();
        int density = ResourceUtil.density;
        int size = DimenUtil.dpToPx(24);
        WelleVexHelper.loadImageInto(imageView, size, size, resolve[0], resolve[1], null, null);
        // if task is null, hide image view
        if (coverTask == null) {
            previewImageLayout.setVisibility(GONE);
        }
    }

    /**
     * Shimmer state depends on what is on screen, so it is rechecked on every visibility change.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateHint();
    }

    /**
     * Focus is cleared before focusability is removed, so an inactive box drops focus instead of
     * keeping it.
     */
    public void setActive(boolean active) {
        if (!active) {
            inputEditText.clearFocus();
        }
        inputEditText.setFocusable(active);
        inputEditText.setFocusableInTouchMode(active);
        inputEditText.setCursorVisible(active);
    }

    /**
     * An empty hint is set as is. Otherwise a 1dp leading margin on the first line only shifts the
     * hint to sit with the cursor.
     */
    public void setHintText(CharSequence hint) {
        if (TextUtils.isEmpty(hint)) {
            inputEditText.setHint(hint);
        } else {
            // offset
            SpannableString spannable = new SpannableString(hint);
            int density = ResourceUtil.density;
            int offset = DimenUtil.dpToPx(1);
            spannable.setSpan(new LeadingMarginSpan.Standard(offset, 0), 0, hint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            inputEditText.setHint(spannable);
        }
    }
}
