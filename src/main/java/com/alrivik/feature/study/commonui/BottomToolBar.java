/*
 * Builds a bottom toolbar from a layout: a row of function items plus an export button, with
 * clicks forwarded to one ToolBarCallback as an integer id. The export button reports id 0, and
 * each function item reports the view id given to addFunctionItem, so the built-in edit and erase
 * items take ids 1 and 2. Both constructors run initViews, which looks up the layout's views
 * before onThemeChanged styles them.
 */
package com.alrivik.feature.study.commonui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

/**
 * 自定义view，底部工具条
 */
public class BottomToolBar extends FrameLayout implements ThemeChangeListener, View.OnClickListener {

    /**
     * Parent of all function items; setFunctionVisible searches its children by view id.
     */
    private LinearLayout functionContainer;
    protected FrameLayout exportButton;
    private ImageView exportIcon;

    /**
     * Null until setCallback is called, and while null every click is ignored.
     */
    private ToolBarCallback callback;

    public BottomToolBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.camera_bottom_tool_bar, this, true);

        functionContainer = rootView.findViewById(R.id.function_container);
        exportButton = rootView.findViewById(R.id.export_btn);
        exportButton.setOnClickListener(this);
        exportIcon = rootView.findViewById(R.id.export_text);

        // Ids 1 and 2 are the values onFunctionClick receives for the edit and erase items.
        addFunctionItem(1, ResourceUtil.getDrawable("camera_result_window_adjust.png"), ResourceUtil.getString(R.string.sk_edit));
        addFunctionItem(2, ResourceUtil.getDrawable("edit_window_smear_erase.png"), ResourceUtil.getString(R.string.sk_erase));

        // Called last because it dereferences exportButton and exportIcon, which are only assigned
        // above.
        onThemeChanged();
    }

    /**
     * 添加新的按钮
     *
     * @param drawable 图标
     * @param text     文本
     */
    protected void addFunctionItem(int id, Drawable drawable, String text) {
        // attachToRoot false lets the item take its layout params from functionContainer, while
        // addView at the end does the attaching.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_bottom_tool_bar_function_item, functionContainer, false);
        AppCompatImageView icon = itemView.findViewById(R.id.function_icon);
        TextView title = itemView.findViewById(R.id.function_text);
        icon.setImageDrawable(drawable);
        title.setText(text);
        // The id should not be 0, which onClick reserves for the export button; with duplicate
        // ids, setFunctionVisible only reaches the first match.
        itemView.setId(id);
        itemView.setOnClickListener(this);
        functionContainer.addView(itemView);
    }

    public void setFunctionVisible(int id, boolean visible) {
        // Stops at the first child whose id matches; an unknown id changes nothing.
        for (int i = 0; i < functionContainer.getChildCount(); i++) {
            View childView = functionContainer.getChildAt(i);
            if (childView != null && childView.getId() == id) {
                // GONE rather than INVISIBLE, so a hidden item takes no space in the row.
                childView.setVisibility(visible ? VISIBLE : GONE);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        // The export button maps to 0, and any other clicked view maps to its own id.
        if (v == exportButton) {
            callback.onFunctionClick(0);
        } else {
            callback.onFunctionClick(v.getId());
        }
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(0xFFFFFFFF);
        // The rounded background is rebuilt on each theme change, with a 10dp corner radius.
        exportButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(10.0F), 0xFF3B45EF));
        exportIcon.setImageDrawable(ResourceUtil.getDrawable("camera_finish.png"));
    }

    public void setCallback(ToolBarCallback callback) {
        this.callback = callback;
    }

    /**
     * false gives GONE, which removes the button from layout; true restores VISIBLE.
     */
    public void setExportVisility(boolean isVisility) {
        exportButton.setVisibility(isVisility ? VISIBLE : GONE);
    }

    public BottomToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public interface ToolBarCallback {

        void onFunctionClick(int functionId);

    }

}
