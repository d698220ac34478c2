/*
 * The same panel as WatermarkEditPanel, but with white corners rounded at 16 dp. The rounded
 * drawable replaces the flat white background the parent constructor sets, because it is applied
 * afterwards.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import org.jetbrains.annotations.NotNull;

public class WatermarkEditPanelView extends WatermarkEditPanel {
    public WatermarkEditPanelView(@NonNull @NotNull Context context, AntiTheftContext ctx) {
        super(context, ctx);
        final int radius = DimenUtil.dpToPx(16);
        setBackground(new RoundRectDrawable(radius, Color.WHITE));
    }
}
