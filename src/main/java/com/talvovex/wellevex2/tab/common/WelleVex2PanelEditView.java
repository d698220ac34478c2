/*
 * Builds the panel's prompt input row: a text editor and a read-only hint copy stacked in a
 * shimmer frame, plus a clear button on the right. Focus changes and visibility changes both call
 * updateHint. It runs an alpha shimmer only while the editor is empty and unfocused and the panel
 * was opened from create input. applyMode switches between mini mode (one line, editor hidden
 * behind the hint copy when text exists) and full mode (four lines, editor shown). It optionally
 * animates the row's bounds. The text watcher and clear listener in this package reach the private
 * views through the static accessors. setKeyboardVisible and setActive control the IME and the
 * editor's focusability.
 */
package com.talvovex.wellevex2.tab.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.transition.ChangeBounds;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.input.InputUtils;
import com.bririlin.browser.R;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.ui.ViewHelper;

import app.anim.easing.EaseOutQuintInterpolator;
import app.reflect.ReflectUtil2;
import app.sysinfo.DimenUtil;
import action.ActionHandler;
import ui.resource.constants.ResourceIdAllocator;
import message.EventDispatcher;

public class WelleVex2PanelEditView extends FrameLayout {
  private ActionHandler actionHandler;
  private LinearLayout row;
  /**
   * Both hintView and editText live inside this frame, so the shimmer, when set, affects both.
   */
  private ShimmerFrameLayout shimmerContainer;
  /**
   * Shown instead of the editor only in mini mode with text present. Otherwise its alpha stays 0.
   */
  private AppCompatTextView hintView;
  private AppCompatEditText editText;
  private ImageView clearButton;

  public WelleVex2PanelEditView(@NonNull Context context, ActionHandler ctx) {
    super(context);
    actionHandler = ctx;
    // row container
    row = new LinearLayout(getContext());
    row.setOrientation(LinearLayout.HORIZONTAL);

    row.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
    addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    // shimmer container
    shimmerContainer = new ShimmerFrameLayout(getContext());
    // No shimmer until updateHint decides one is wanted.
    shimmerContainer.setShimmer(null);
    // Zero width with weight 1 lets the text take all space left after the clear button's fixed
    // 16dp.
    LinearLayout.LayoutParams shimmerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    shimmerParams.gravity = Gravity.CENTER_VERTICAL;
    row.addView(shimmerContainer, shimmerParams);

    // hint
    hintView = new AppCompatTextView(getContext());
    styleText(hintView);
    // hintView is added before editText, so it sits beneath the editor. Making it non-focusable
    // and disabled keeps it from taking focus or clicks.
    hintView.setFocusable(false);
    hintView.setFocusableInTouchMode(false);
    hintView.setClickable(false);
    hintView.setEnabled(false);
    hintView.clearFocus();
    hintView.setEllipsize(TextUtils.TruncateAt.END);
    hintView.setAlpha(0);
    shimmerContainer.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    // editor
    editText = new AppCompatEditText(getContext()) {
      /**
       * 固定输入法使用的 inputType 和 imeOptions
       *
       * @param editorInfo 输入法的编辑信息
       * @return InputConnection
       */
      @Override
      @Nullable
      public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // super runs first so the connection exists. The fields are then overwritten, so the IME
        // always sees these values whatever setInputType left, and any imeOptions flags super set
        // are replaced.
        InputConnection inputConnection = super.onCreateInputConnection(editorInfo);

        editorInfo.inputType = InputType.TYPE_CLASS_TEXT // 0x00000001
            | InputType.TYPE_TEXT_FLAG_MULTI_LINE // 0x00020000
            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS; // 0x00080000
        editorInfo.imeOptions = EditorInfo.IME_ACTION_NEXT;

        return inputConnection;
      }
    };
    styleText(editText);
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.setInputType(InputType.TYPE_CLASS_TEXT // 0x00000001
        | InputType.TYPE_TEXT_FLAG_MULTI_LINE // 0x00020000
        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); // 0x00080000
    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    // Starting limit; applyMode later sets 1 in mini mode or 4 otherwise.
    editText.setMaxLines(4);
    editText.setHintTextColor(ResourceUtil.getColor("Text_Grey2"));

    // API 29 及以上直接设置光标资源，低版本通过反射设置
    if (Build.VERSION.SDK_INT >= 29) {
      editText.setTextCursorDrawable(R.drawable.as_input_text_blue_cursor);
    } else {
      ReflectUtil2.setFieldValue(editText, "mCursorDrawableRes", R.drawable.as_input_text_blue_cursor);
    }
    shimmerContainer.addView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    // clear button
    clearButton = new ImageView(getContext());
    clearButton.setVisibility(View.GONE);
    clearButton.setImageDrawable(
        ResourceUtil.getTintedDrawableById(
            R.drawable.as_ai_gen_edit_clear, "Icon_Grey"
        ));
    LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
    clearParams.leftMargin = DimenUtil.dpToPx(2);
    // Read once here, when styleText has set the editor's top padding to 18dp, to line the icon up
    // with the first text line.
    clearParams.topMargin = editText.getPaddingTop();
    row.addView(clearButton, clearParams);

    // on text change
    editText.addTextChangedListener(new PanelEditViewTextWatcher(this));

    // Gaining focus sends the idSlot3 message. Every focus change re-runs updateHint, which stops
    // the shimmer once the editor is focused.
    editText.setOnFocusChangeListener((view, hasFocus) -> {
      if (hasFocus) {
        EventDispatcher.getInstance().sendMessage(ResourceIdAllocator.idSlot3);
      }
      updateHint();
    });

    // clear text
    clearButton.setOnClickListener(new ClearTextClickListener(this));
    // increase touch size
    int l = DimenUtil.dpToPx(4);
    // Adds 4dp on each side, so the 16dp icon gets a 24dp touch area.
    ViewHelper.expandTouchArea(clearButton, l, l, l, l);
  }

  private void styleText(TextView textView) {
    textView.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
    textView.setVerticalScrollBarEnabled(false);
    textView.setHorizontalScrollBarEnabled(false);
    textView.setHorizontallyScrolling(false);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setBackground(new ColorDrawable(Color.TRANSPARENT));
    textView.setGravity(Gravity.START | Gravity.TOP);
    // Shared by the hint copy and the editor so the two overlay line for line.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    textView.setIncludeFontPadding(false);
    // applyMode later replaces this padding with 4/16/4/8dp.
    textView.setPadding(0, DimenUtil.dpToPx(18), 0, DimenUtil.dpToPx(18));
    textView.setTextColor(ResourceUtil.getColor("Text_Black"));
    // The filter also runs on setText, so text over 1000 characters passed to setInputText is cut
    // to 1000.
    textView.setFilters(new InputFilter[]{
        new InputFilter.LengthFilter(1000)
    });
  }

  private void updateHint() {
    WelleVexOpenParams panelOpenData = WelleVexHelper.queryPanelData(actionHandler);
    // All four conditions must hold. A null panel data, typed text, or focus each switches the
    // shimmer off and restores the grey hint colour.
    if (TextUtils.isEmpty(editText.getText()) && panelOpenData != null && panelOpenData.isFromCreateInput() && !editText.hasFocus()) {
      // A new Shimmer is built on every qualifying call, pulsing the alpha from 0.5 to 1 over 2000
      // ms.
      Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
          .setDuration(2000)
          .setBaseAlpha(0.5f)
          .setHighlightAlpha(1)
          .setDirection(0)
          .build();
      shimmerContainer.setShimmer(shimmer);
      shimmerContainer.startShimmer();
      // The hint turns black while shimmering so the alpha pulse is visible against the
      // background.
      editText.setHintTextColor(ResourceUtil.getColor("Text_Black"));
    } else {
      shimmerContainer.stopShimmer();
      shimmerContainer.setShimmer(null);
      editText.setHintTextColor(ResourceUtil.getColor("Text_Grey2"));
    }
  }

  public void applyMode(WelleVexOpenParams panelOpenData, boolean animating) {
    // Null panel data counts as full mode, giving 4 lines.
    boolean isMiniPanel = panelOpenData != null && panelOpenData.isFromCreateInput() && panelOpenData.getPanelMode() == MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
    int maxLines = isMiniPanel ? 1 : 4;
    if (animating) {
      EaseOutQuintInterpolator interpolator = new EaseOutQuintInterpolator();
      TransitionSet set = new TransitionSet()
          .addTransition(new ChangeBounds())
          .addTransition(new Slide())
          .setDuration(400)
          .setInterpolator(interpolator);
      // Must run before the property changes below so the row animates its bounds and slides over
      // 400 ms instead of jumping.
      TransitionManager.beginDelayedTransition(this.row, set);
    }

    // 设置属性
    int horizontalPadding = DimenUtil.dpToPx(4);
    int topPadding = DimenUtil.dpToPx(16);
    int bottomPadding = DimenUtil.dpToPx(8);
    // Mini mode gives 16 + 8 + 20 = 44dp. Full mode gives 16 + 8 + 42 = 66dp.
    int minHeight = topPadding + bottomPadding + DimenUtil.dpToPx(isMiniPanel ? 20 : 42);
    editText.setMaxLines(maxLines);
    editText.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
    editText.setMinimumHeight(minHeight);
    hintView.setMaxLines(maxLines);
    hintView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
    hintView.setMinimumHeight(minHeight);

    // 迷你模式下有文本时用 hintView 展示，隐藏编辑框
    if (isMiniPanel && !TextUtils.isEmpty(editText.getText())) {
      // Resetting the scroll means the editor starts at its first line when it becomes visible
      // again.
      editText.scrollTo(0, 0);
      editText.setAlpha(0);
      hintView.setAlpha(1);
      editText.setCursorVisible(false);
    } else {
      float a = editText.getAlpha();
      // An alpha of 0 with text means the editor is coming back from mini mode, so the caret is
      // moved to the end and shown again.
      if (a == 0 && !TextUtils.isEmpty(editText.getText())) {
        editText.setSelection(editText.getText().length());
        editText.setCursorVisible(true);
      }
      editText.setAlpha(1);
      hintView.setAlpha(0);
    }
    // 迷你模式、编辑框隐藏或无文本时隐藏clearButton
    clearButton.setVisibility((isMiniPanel || editText.getAlpha() == 0 || TextUtils.isEmpty(editText.getText())) ? View.GONE : View.VISIBLE);
  }

  @NonNull
  public String getInputText(boolean trim) {
    // A null editable yields an empty string. The text is HTML-unescaped before the optional trim.
    String inputText = getEditText().getEditableText() == null ? "" : ASHomeUtil.unescapeHtml(getEditText().getEditableText().toString());
    return trim ? inputText.trim() : inputText;
  }

  public void setActive(boolean active) {
    // Focus is cleared before focusability is removed. Passing true does not request focus; it
    // only allows it again.
    if (!active) {
      editText.clearFocus();
    }
    editText.setFocusable(active);
    editText.setFocusableInTouchMode(active);
    editText.setCursorVisible(active);
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Re-evaluates the shimmer whenever this view or an ancestor changes visibility.
    updateHint();
  }

  /** Package satellites (PanelEditViewTextWatcher, ClearTextClickListener) reach the views through these. */
  static AppCompatEditText getEditTextField(WelleVex2PanelEditView view) {
    return view.editText;
  }

  static AppCompatTextView getHintView(WelleVex2PanelEditView view) {
    return view.hintView;
  }

  static ImageView getClearButton(WelleVex2PanelEditView view) {
    return view.clearButton;
  }

  static void refreshHint(WelleVex2PanelEditView view) {
    view.updateHint();
  }

  public EditText getEditText() {
    return editText;
  }

  public void setInputText(String contextInfo, boolean focusEnd) {
    // The input is HTML-unescaped before display, matching what getInputText returns.
    String unescapeText = ASHomeUtil.unescapeHtml(contextInfo);
    editText.setText(unescapeText);

    // 需要时光标移到末尾
    if (focusEnd && !TextUtils.isEmpty(unescapeText)) {
      editText.setSelection(editText.length());
    }
  }

  public void setHintText(CharSequence hintText) {
    // An empty hint is set as is. Otherwise the span indents only the first line by 1dp, with
    // later lines at 0.
    if (TextUtils.isEmpty(hintText)) {
      editText.setHint(hintText);
    } else {
      SpannableString spannable = new SpannableString(hintText);
      spannable.setSpan(new LeadingMarginSpan.Standard(DimenUtil.dpToPx(1), 0), 0, hintText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      editText.setHint(spannable);
    }
  }

  /**
   * 展示或收起软键盘
   *
   * @param show        true 展示软键盘，false 收起
   * @param delayTime   延迟时间
   * @param whenFinally 调用后执行的回调
   */
  public void setKeyboardVisible(boolean show, long delayTime, Runnable whenFinally) {
    WelleVexOpenParams openParams = WelleVexHelper.queryPanelData(actionHandler);
    // Null open params count as false. Only a panel mode whose hideKeyboardStyle is true skips the
    // flag below.
    boolean no3RdInput = openParams != null && openParams.getPanelMode().getHideKeyboardStyle();
    if (!show && !no3RdInput) {
      final WelleVex2PanelLayer layer = WelleVexHelper.queryPanelLayer(actionHandler);
      if (layer != null) {
        // Hiding the keyboard marks the layer to show it again after the panel is shown once more.
        layer.setNeedShowKBAfterShow(true);
      }
    }

    EditText editView = getEditText();
    // The show or hide happens after delayTime.
    InputUtils.showOrHideKeyboardDelayed(editView, show, delayTime);

    if (whenFinally != null) {
      // Runs right away, not after the delayed keyboard change.
      whenFinally.run();
    }
  }
}
