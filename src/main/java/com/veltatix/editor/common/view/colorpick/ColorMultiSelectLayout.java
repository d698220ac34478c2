/*
 * Builds a horizontal colour chooser from an inflated layout: a picker toggle, a palette button, a
 * custom-colour swatch and a scrolling list of preset colours read from an asset JSON file. Clicks
 * on the toggle and the palette button go to a ColorPickerListener. The swatch and the list take
 * turns holding the selection: choosing a list item removes the swatch border, and tapping the
 * swatch clears the list selection. The editable flag gates every click handler, and setSelect
 * lets callers push a colour in from outside, falling back to the swatch when no preset matches.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.base.utils.AssetImageLoader;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.editor.common.view.CircleColorImageView;
import com.veltatix.engine.bean.EffectColor;
import com.bririlin.browser.R;

import color.picker.ColorAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ColorMultiSelectLayout extends LinearLayout {

    private ImageView pickerIcon;
    private ImageView paletteIcon;
    CircleColorImageView pickerColor;
    ColorAdapter colorAdapter;
    private View pickerContainer;
    ColorPickerListener listener;
    /**
     * True while colour picking is on. It is flipped by the toggle click and by setPicking.
     */
    boolean picking;

    boolean editable = true;

    public boolean isPicking() {
        return picking;
    }

    /**
     * Only swaps the icon and the container background. The listener is not told here; the toggle
     * click reports the change itself.
     */
    public void setPicking(boolean picking) {
        this.picking = picking;
        if (picking) {
            pickerIcon.setImageResource(R.mipmap.ic_editor_pick_color_selected);
            pickerContainer.setBackgroundResource(R.drawable.bg_round_solid_white);
        } else {
            pickerIcon.setImageResource(R.mipmap.ic_editor_pick_color);
            pickerContainer.setBackgroundResource(R.drawable.bg_round_solid_393939);
        }
    }

    public void showPicker() {
        if (pickerColor.getVisibility() != VISIBLE) {
            pickerColor.setVisibility(VISIBLE);
        }
    }

    /**
     * A null colour is ignored. Otherwise the swatch takes the colour, passing true, and any
     * selected list item is cleared by setting position -1, so only one source appears chosen.
     */
    public void applyEffectColor(EffectColor effectColor) {
        if (effectColor != null) {
            pickerColor.setColor(effectColor.r, effectColor.g, effectColor.b, effectColor.a, true);
            if (colorAdapter.getSelectedPosition() >= 0) {
                colorAdapter.setSelectedPosition(-1);
            }
        }
    }

    /**
     * The list selection is cleared whichever value is passed.
     */
    public void setEditAble(boolean editAble) {
        this.editable = editAble;
        colorAdapter.selectColor(null);
    }

    public interface ColorPickerListener {
        /**
         * 选择颜色回调
         * @param a
         * @param r
         * @param g
         * @param b
         * @param fromPicker 是否是颜色拾取获取
         */
        void onColorPicked(float a,float r,float g,float b, boolean fromPicker);

        /**
         * 颜色拾取状态切换回调
         * @param picking 是否是切换到拾取颜色状态
         */
        void onPickerToggled(boolean picking);

        void onPaletteClicked();
    }

    public void setOnEventChangedListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    public ColorMultiSelectLayout(@NonNull Context context) {
        this(context, null);
    }

    public ColorMultiSelectLayout(@NonNull Context context,@Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorMultiSelectLayout(@NonNull Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        View inflate = View.inflate(context, R.layout.layout_multi_selected_color, this);
        pickerIcon = inflate.findViewById(R.id.iv_color_picker);
        pickerContainer = inflate.findViewById(R.id.fl_color_picker);
        paletteIcon = inflate.findViewById(R.id.iv_color_palette);
        pickerColor = inflate.findViewById(R.id.picker_color);
        RecyclerView rvColorList = inflate.findViewById(R.id.rv_color_list);
        rvColorList.setLayoutManager(new LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false));
        int spanCount = DensityUtils.dpToPx(8);
        int spacing = DensityUtils.dpToPx(4);
        rvColorList.addItemDecoration(new GridSpacingDecoration(spacing, spacing, spanCount, spanCount));
        colorAdapter = new ColorAdapter(DensityUtils.dpToPx(34));
        // Items are set before the adapter is attached, so the list's first layout already has the
        // presets.
        colorAdapter.setItems(getColorList());

        rvColorList.setAdapter(colorAdapter);
        // Toggles picking and reports the new state. When the view is not editable, the tap does
        // nothing.
        pickerContainer.setOnClickListener(v -> {
            if (editable) {
                setPicking(!picking);
                if (listener != null) {
                    listener.onPickerToggled(picking);
                }
            }
        });

        paletteIcon.setOnClickListener(v -> {
            if (editable && listener != null) {
                listener.onPaletteClicked();
            }
        });

        // Tapping the swatch borders it and clears the list selection, the reverse of what the
        // item listener below does.
        pickerColor.setOnClickListener(v -> {
            if (editable) {
                pickerColor.setBordered(true);
                colorAdapter.selectColor(null);
            }
        });

        colorAdapter.setListener((item, position) -> {
            if (editable) {
                colorAdapter.setSelectedPosition(position);
                pickerColor.setBordered(false);
            }
        });
    }


    /**
     * Picking mode is always switched off first. If the adapter finds no matching preset (selected
     * position below zero) and a colour is given, the swatch is shown with that colour. If a
     * preset matched, or the colour is null, the swatch loses its border instead.
     */
    public void setSelect(EffectColor effectColor) {
        setPicking(false);
        if (colorAdapter != null) {
            colorAdapter.selectColor(effectColor);
            if (colorAdapter.getSelectedPosition() < 0 && effectColor != null) {
                showPicker();
                pickerColor.setColor(effectColor.r, effectColor.g, effectColor.b, effectColor.a, true);
            } else {
                pickerColor.setBordered(false);
            }
        }
    }

    public void setSelectPicker(boolean selected) {
        pickerColor.setBordered(selected);
    }

    /**
     * Returns an empty list when the asset text is null or empty, so the list then shows no
     * presets.
     */
    private List<ColorItem> getColorList() {
        List<ColorItem> result = new ArrayList<>();
        String json = AssetImageLoader.readAsset("color/colorAxis.json", "UTF-8");
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass keeps the List element type at runtime, which Gson
            // needs in order to build ColorInfo objects rather than generic maps.
            Type type = new TypeToken<List<ColorItem.ColorInfo>>(){}.getType();
            List<ColorItem.ColorInfo> list = JsonUtils.getGson().fromJson(json, type);
            for (ColorItem.ColorInfo colorInfo : list) {
                result.add(new ColorItem(colorInfo, 0, "select_color", 0));
            }

        }
        return result;
    }
}
