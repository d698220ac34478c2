/*
 * Provides the bottom text-editing menu: it inflates the menu layout, binds a MenuPanel titled
 * with the insert-text string, and fills a colour recycler with items built from the shared preset
 * palette. Colour picks in the recycler are forwarded to one GraffitiColorListener, and menu
 * actions go to the MenuPanel's listener. The constructor also settles a default colour that
 * applyDefaultColor later re-selects, while setSelectedColor moves the selection to a given colour
 * value.
 */
package com.bririlin.qieditorui.txtedit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.qieditorui.graffiti.ColorItem2;
import com.bririlin.qieditorui.graffiti.ColorItemRecyclerView;

import menu.GraffitiColorListener;
import menu.MenuPanel;
import menu.MenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部文字编辑menu菜单栏
 */
public class QITextMenuBar extends FrameLayout implements MenuView {
    private final com.bririlin.qieditorui.graffiti.ColorItemRecyclerView colorRecycler;
    private GraffitiColorListener colorChangeListener;
    private final MenuPanel menuPanel;
    /**
     * Set in the constructor; null only when no non-null preset exists.
     */
    private ColorItem2 defaultColor;

    public QITextMenuBar(@NonNull Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_txt_menu, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        menuPanel = new MenuPanel();
        menuPanel.bindMenu(view, getContext().getString(R.string.insert_text));
        this.colorRecycler = view.findViewById(R.id.color_recycler_view);
        // 缓存颜色
        List<ColorItem2> colorItemList = new ArrayList<>(PRESET_COLORS.size());
        // Each instance builds its own ColorItem2 objects from the presets, skipping null entries.
        for (ColorItem2 preset : PRESET_COLORS) {
            if (preset != null) {
                colorItemList.add(new ColorItem2(preset));
            }
        }
        // The loop has no break, so if several items report selected, the last of them becomes the
        // default.
        for (ColorItem2 item : colorItemList) {
            if (item.isSelected()) {
                defaultColor = item;
            }
        }
        // When nothing reports selected, the first item is marked selected and used as the
        // default.
        if (defaultColor == null && !colorItemList.isEmpty()) {
            ColorItem2 firstItem = colorItemList.get(0);
            firstItem.setSelected(true);
            defaultColor = firstItem;
        }

        this.colorRecycler.setColorItems(colorItemList);
        // The listener field is read when a colour is picked, so it may be set after construction;
        // event, value and item pass through unchanged.
        this.colorRecycler.setOnColorSelectedListener((event, colorValue, colorItem) -> {
            if (colorChangeListener != null) {
                colorChangeListener.onColorChanged(event, colorValue, colorItem);
            }
        });
        addView(view, layoutParams);
    }

    public void applyDefaultColor() {
        ColorItem2 color = defaultColor;
        // Re-selects the default with the "init" event, as the editor does after adding a new
        // text; a null default is passed on as is.
        colorRecycler.selectColor(color, "init");
    }


    /**
     * 修改选中的色块
     */
    public void setSelectedColor(@ColorInt int color, @ColorItemRecyclerView.CHANGE_FLAG String event) {
        // Selection is matched by colour value, not by item, and the event tag is passed through.
        colorRecycler.selectColorById(color, event);
    }


    public ColorItem2 getDefaultColor() {
        return defaultColor;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    public void setColorChangeListener(GraffitiColorListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    public void setOnActionListener(MenuActionListener listener) {
        menuPanel.setListener(listener);
    }

    /**
     * Shared, mutable palette of ten colours with black first; the static block below resets which
     * one is selected.
     */
    public static final List<ColorItem2> PRESET_COLORS = new ArrayList<ColorItem2>() {
        {
            add(new ColorItem2(Color.BLACK, false, true));
            add(new ColorItem2(Color.WHITE, true, false));
            add(new ColorItem2(Color.parseColor("#FC3142"), false, true));
            add(new ColorItem2(Color.parseColor("#FB9300"), false, true));
            add(new ColorItem2(Color.parseColor("#FED030"), false, true));
            add(new ColorItem2(Color.parseColor("#53D769"), false, true));
            add(new ColorItem2(Color.parseColor("#157EFB"), false, true));
            add(new ColorItem2(Color.parseColor("#8947CC"), false, true));
            add(new ColorItem2(Color.parseColor("#C2BFB6"), false, true));
            add(new ColorItem2(Color.parseColor("#80441B"), false, true));
        }
    };


    static {
        // Static initializers run in textual order, so this runs after the list is filled and
        // leaves only index 0 (black) marked selected through setSelected.
        for (int i = 0; i < PRESET_COLORS.size(); i++) {
            ColorItem2 preset = PRESET_COLORS.get(i);
            preset.setSelected(i == 0);
        }
    }


}
