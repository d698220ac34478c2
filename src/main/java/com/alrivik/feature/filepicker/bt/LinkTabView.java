/*
 * Tab page with a text field, a hint and a confirm button that is enabled only while the field has
 * text. On confirm it empties the shared FileData list and adds a single selected entry of type
 * "link" whose full path is the typed text, then calls onConfirm. This replaces whatever the BT
 * tab had selected in the same list.
 */
package com.alrivik.feature.filepicker.bt;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.tab.TabPage;
import com.alrivik.ui.toolbar.ToolBarItem;
import com.alrivik.ui.toolbar.ToolBarItemGroup;
import com.alrivik.ui.widget.LinearLayoutEx;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.List;

public class LinkTabView extends LinearLayoutEx implements TabPage {

    private EditText input;
    private TextView hintView;
    private TextView confirmButton;

    public LinkTabView(@NonNull Context context, final List<FileData> files, final BTLinkWindow.BTLinkWindowCallback callback) {
        super(context);
        setOrientation(VERTICAL);
        input = new EditText(context);
        int bgColor = ResourceUtil.getColor("default_background_gray");
        // A rounded background with a 12 dp corner in the gray background color, and 18 dp padding
        // on every side.
        input.setBackground(new RoundRectDrawable((int) ResourceUtil.dpToPx(getContext(), 12), bgColor));
        input.setHint(ResourceUtil.getString(R.string.LinkTabView_888c3be2));
        int padding = (int) ResourceUtil.dpToPx(getContext(), 18);
        input.setPadding(padding, padding, padding, padding);
        input.setMinHeight((int)ResourceUtil.dpToPx(getContext(), 54));
        input.setHintTextColor(ResourceUtil.getColor("default_gray50"));
        // The watcher keeps the confirm button's clickability and color in step with whether the
        // field is empty.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button, including whitespace alone. confirmButton
                // is assigned later in the constructor, and this runs only on edits after
                // construction.
                boolean isEmpty = TextUtils.isEmpty(s.toString());
                if (isEmpty) {
                    confirmButton.setClickable(false);
                    confirmButton.setBackgroundColor(ResourceUtil.getColor("default_gray15"));
                } else {
                    confirmButton.setClickable(true);
                    confirmButton.setBackgroundColor(ResourceUtil.getColor("default_themecolor"));
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 18 dp side margins and a 16 dp top margin set the field apart from the tab's edges.
        params.leftMargin = params.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 18);
        params.topMargin = (int) ResourceUtil.dpToPx(getContext(), 16);
        addView(input, params);
        hintView = new TextView(context);
        hintView.setText(ResourceUtil.getString(R.string.LinkTabView_c8bdeed4));
        hintView.setGravity(Gravity.CENTER_HORIZONTAL);
        hintView.setTextColor(ResourceUtil.getColor("default_gray25"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 12));
        // -1 is MATCH_PARENT. Zero height with weight 1 lets the hint take the space between the
        // field and the bottom button.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, 0, 1);
        params2.topMargin = (int) ResourceUtil.dpToPx(getContext(), 12);
        addView(hintView, params2);
        confirmButton = new TextView(getContext());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 17));
        confirmButton.setBackgroundColor(ResourceUtil.getColor("default_gray15"));
        confirmButton.setText(ResourceUtil.getString(R.string.LinkTabView_9c357813));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, e.g. typing "abc" leaves the list holding one
                // selected entry with full path "abc".
                String link = input.getText().toString();
                // clear and add need a mutable list; they change the list the BT tab also
                // displays.
                files.clear();
                FileData fileData = new FileData();
                fileData.setSelected(true);
                fileData.setFullPath(link);
                fileData.setType("link");
                files.add(fileData);
                callback.onConfirm();
            }
        });
        // This comes after setOnClickListener, which would otherwise leave the button clickable
        // while the field is empty.
        confirmButton.setClickable(false);
        addView(confirmButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 48)));
    }

    @Override
    public View getTabView() {
        return this;
    }

    @Override
    public String getTabTitle() {
        // Unlike the BT tab, this title comes from a string resource.
        return ResourceUtil.getString(R.string.sk_link);
    }

    /**
     * The toolbar and tab lifecycle hooks below do nothing for this tab.
     */
    @Override
    public void setupToolBar(ToolBarItemGroup toolBar) {

    }

    @Override
    public void onWindowInit() {

    }

    @Override
    public void onItemClick(ToolBarItem toolBarItem) {

    }

    @Override
    public void onItemLongClick(ToolBarItem toolBarItem) {

    }

    @Override
    public void onTabStateChange(byte mode) {

    }
}
