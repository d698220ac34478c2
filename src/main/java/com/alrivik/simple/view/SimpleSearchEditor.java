/*
 * A search input card that inflates its layout, draws a rounded, stroked and shadowed background,
 * and wires up the text field, clear button, back icon and action button. Text changes go to
 * SearchTextWatcher, which restyles the controls. The action button click and the keyboard search
 * action both end in submitSearch, which rejects blank input, hides the keyboard, posts close-page
 * and start-search messages and records a stat event. The back icon closes the page without
 * searching. The package-private view fields are read by those listener classes, so every field is
 * assigned before any listener is attached.
 */
package com.alrivik.simple.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.searchbar.SearchEditText;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.ShadowLayout;
import com.alrivik.ui.widget.RoundRectShadowDrawable;
import com.alrivik.util.asyncinflate.AsyncInflater;
import com.ucweb.common.util.SystemUtil;

import java.util.HashMap;

import app.sysinfo.DimenUtil;

import app.privacy.StatTracker;

import app.util5.StringUtils2;

import message.EventDispatcher;
import message.MessageIds;

public class SimpleSearchEditor extends FrameLayout {

    // 搜索框输入框
    final SearchEditText editText;
    // 搜索框清空全部文字图标
    final ImageView clearButton;
    /**
     * Container of the action icon. It is the submit button, and the watcher switches its enabled
     * state, fill colour and shadow.
     */
    final ShadowLayout actionShadow;
    final ImageView actionIcon;

    /**
     * Root of the inflated layout; every child view field is looked up inside it.
     */
    final View inflatedView;

    public SimpleSearchEditor(@NonNull Context context) {
        super(context);
        // Child views are found on the view returned by AsyncInflater, and that view is added to
        // this frame further down with match-parent width and wrap-content height.
        inflatedView = AsyncInflater.getInstance().inflate(getContext(), R.layout.simple_search_page_editor,
                this, "simple_search_page_editor", LayoutInflater.from(getContext()));
        editText = inflatedView.findViewById(R.id.et_editor_simple);
        clearButton = inflatedView.findViewById(R.id.iv_clear_simple);
        ImageView editorBackIcon = inflatedView.findViewById(R.id.iv_editor_back_simple);
        actionShadow = inflatedView.findViewById(R.id.shadow_layout_action_simple);
        actionIcon = inflatedView.findViewById(R.id.iv_action_simple);
        // 设置背景
        int cardBackground = ResourceUtil.getColor("OnPage_Bg_White");
        int stroke = ResourceUtil.getColor("Line");
        int shadow = RoundRectShadowDrawable.NONE;
        // The card background is built with a 16 corner radius, a 1-wide stroke in the line colour
        // for both colour slots, a shadow of radius 5 offset 2 down, and padding values 6, 0, 6,
        // 8.
        RoundRectShadowDrawable.Builder2 builder2 = new RoundRectShadowDrawable.Builder2();
        builder2.setFillColor(cardBackground);
        builder2.setRadius(16.0F);
        builder2.setShadowRadius(5.0F);
        builder2.setShadowOffset(0.0F, 2.0F);
        builder2.setPadding(6, 0, 6, 8);
        builder2.setStrokeWidth(1.0F);
        builder2.setShadowEnabled(true);
        builder2.setShadowColor(Color.parseColor("#24465ABD"));
        builder2.setColors(stroke, stroke);
        setBackground(builder2.build());

        actionIcon.setImageDrawable(ResourceUtil.getIconDrawable("search_page_ic_search.png"));
        editorBackIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_back.png"));
        Drawable clearIconDrawable = ResourceUtil.getIconDrawable("search_page_ic_clear.png");
        clearButton.setImageDrawable(clearIconDrawable);
        clearButton.setColorFilter(ResourceUtil.getColor("Icon_Black"));

        // 默认输入框为空，不显示阴影
        actionShadow.setShadowColor(0);

        final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(inflatedView, params);

        // 事件监听
        actionShadow.setOnClickListener(new SearchSubmitClickListener(this));
        editText.addTextChangedListener(new SearchTextWatcher(this));
        editText.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Setting empty text goes through SearchTextWatcher, so the clear button hides and the
        // action button dims as if the user had deleted the text.
        clearButton.setOnClickListener((v) -> {
            editText.setText("");
        });

        // Back closes the search page without submitting. The keyboard is hidden first, then
        // CLOSE_SEARCH_PAGE is posted and a return-button stat event is recorded.
        editorBackIcon.setOnClickListener((v) -> {
            SystemUtil.hideSoftInput(getContext(), editText);
            EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_SEARCH_PAGE);

            Context viewContext = getContext();
            HashMap<String, String> params1 = StatTracker.createBaseParams(viewContext);
            StatTracker.sendEvent(viewContext, "2101", "demo_search_page_returnbutton", "demo", System.currentTimeMillis(), params1);

        });

        // 输入框获取焦点并弹出键盘
        focusInput();
        //设置字体的大小
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The font metrics are read after the 16 dip size is applied, so textHeight matches it. On
        // API 28 and up, the line height becomes the larger of that font height and 20 dp.
        int textHeight = editText.getPaint().getFontMetricsInt(null);
        //设置行高
        if (Build.VERSION.SDK_INT >= 28) {
            editText.setLineHeight(Math.max(textHeight, DimenUtil.dpToPx(20.0F)));
        }
        int paddingTop = (int) ResourceUtil.getDimension(R.dimen.search_new_address_bar_padding_top);
        int paddingBottom = (int) ResourceUtil.getDimension(R.dimen.search_new_address_bar_padding_bottom);
        // Vertical padding is added to the cap so that 4.5 lines plus padding fit. For example, a
        // 24 px line and 20 px of padding give 24 * 4.5 + 20 = 128 px, so the field grows to four
        // and a half lines and no taller.
        int textViewPadding = paddingTop + paddingBottom;
        int maxTextHeight;
        String brand = Build.BRAND;
        // Each brand gets its own formula. When the brand matches xiaomi, the line height is
        // rebuilt from the font height. When it matches honor, three times the spacing extra is
        // added. All other brands use getLineHeight directly.
        if (StringUtils2.equalsIgnoreCaseLength("xiaomi", brand)) {
            // Example: a font height of 40, a multiplier of 1.0 and an extra of 4 give a line of
            // 40 + 8 = 48. With 20 px of padding, the cap is 48 * 4.5 + 20 = 236.
            int lineHeight = (int) (textHeight * editText.getLineSpacingMultiplier() + 2 * editText.getLineSpacingExtra());
            maxTextHeight = (int) (lineHeight * 4.5f + textViewPadding);
        } else if (StringUtils2.equalsIgnoreCaseLength("honor", brand)) {
            maxTextHeight = (int) (editText.getLineHeight() * 4.5f + 3 * editText.getLineSpacingExtra() + textViewPadding);
        } else {
            maxTextHeight = (int) (editText.getLineHeight() * 4.5f + textViewPadding);
        }
        editText.setMaxHeight(maxTextHeight);
    }

    /**
     * Shared by the action button and keyboard listeners. Input that is null, empty or only spaces
     * shows a toast and returns, so no message or stat is sent. Otherwise the untrimmed text is
     * what START_SEARCH carries and what is logged as the query.
     */
    static void submitSearch(SimpleSearchEditor editor) {

        String text = editor.getSearchText();
        // 检查输入是否为空
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            ToastManager.getInstance().showToast("输入内容不能为空！", Toast.LENGTH_SHORT);
            return;
        }

        // close the input
        SystemUtil.hideSoftInput(editor.getContext(), editor.editText);
        // close the search window
        EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_SEARCH_PAGE);
        // post search event
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.START_SEARCH, 0, 0, text);

        Context context = editor.getContext();
        HashMap<String, String> params = StatTracker.createBaseParams(context);
        params.put("query", text);
        StatTracker.sendEvent(context, "2101", "demo_search_page_searchbutton",
                "demo", System.currentTimeMillis(), params);
    }

    /**
     * Takes the same text-change path as the clear button, so the watcher restyles the controls.
     */
    public void clearText() {
        editText.setText("");
    }

    /**
     * Focuses the input and asks SystemUtil to show the soft keyboard for it. The Context
     * constructor calls it after all listeners are attached.
     */
    public void focusInput() {
        View focus = editText;
        focus.requestFocus();
        SystemUtil.showSoftInput(getContext(), focus);
    }

    /**
     * Returns an empty string instead of null when the field or its editable is missing, so
     * callers such as submitSearch can call trim on the result.
     */
    public String getSearchText() {
        if (editText == null) {
            return "";
        }
        Editable editable = editText.getText();
        if (editable == null) {
            return "";
        }
        return editable.toString();
    }

    /**
     * Unlike the Context-only constructor, this one only inflates the layout and looks up the
     * child views. It sets no background, icons, listeners, focus or max height.
     */
    public SimpleSearchEditor(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflatedView = AsyncInflater.getInstance().inflate(getContext(), R.layout.simple_search_page_editor,
                this, "simple_search_page_editor", LayoutInflater.from(getContext()));
        editText = inflatedView.findViewById(R.id.et_editor_simple);
        clearButton = inflatedView.findViewById(R.id.iv_clear_simple);
        ImageView editorBackIcon = inflatedView.findViewById(R.id.iv_editor_back_simple);
        actionShadow = inflatedView.findViewById(R.id.shadow_layout_action_simple);
        actionIcon = inflatedView.findViewById(R.id.iv_action_simple);
    }

    /**
     * Like the two-argument constructor, this one only inflates the layout and finds the child
     * views.
     */
    public SimpleSearchEditor(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflatedView = AsyncInflater.getInstance().inflate(getContext(), R.layout.simple_search_page_editor,
                this, "simple_search_page_editor", LayoutInflater.from(getContext()));
        editText = inflatedView.findViewById(R.id.et_editor_simple);
        clearButton = inflatedView.findViewById(R.id.iv_clear_simple);
        ImageView editorBackIcon = inflatedView.findViewById(R.id.iv_editor_back_simple);
        actionShadow = inflatedView.findViewById(R.id.shadow_layout_action_simple);
        actionIcon = inflatedView.findViewById(R.id.iv_action_simple);
    }

    /**
     * Like the other attribute constructors, this one only inflates the layout and finds the child
     * views.
     */
    public SimpleSearchEditor(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflatedView = AsyncInflater.getInstance().inflate(getContext(), R.layout.simple_search_page_editor,
                this, "simple_search_page_editor", LayoutInflater.from(getContext()));
        editText = inflatedView.findViewById(R.id.et_editor_simple);
        clearButton = inflatedView.findViewById(R.id.iv_clear_simple);
        ImageView editorBackIcon = inflatedView.findViewById(R.id.iv_editor_back_simple);
        actionShadow = inflatedView.findViewById(R.id.shadow_layout_action_simple);
        actionIcon = inflatedView.findViewById(R.id.iv_action_simple);
    }
}
