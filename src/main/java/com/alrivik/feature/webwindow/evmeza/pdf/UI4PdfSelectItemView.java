/*
 * Sizes each option cell of the PDF picker so that two fit in one row. The width is (screen width
 * minus 75dp) / 2, less one pixel, and the height is 74dp. For example, a 1080px screen where 75dp
 * is 210px gives 434px.
 */
package com.alrivik.feature.webwindow.evmeza.pdf;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.setting.view.widget.UI4LargeSelectItemView;

import app.sysinfo.DimenUtil;

/**
 * pdf 弹窗的pdf picker
 */
public class UI4PdfSelectItemView extends UI4LargeSelectItemView {


    public UI4PdfSelectItemView(@NonNull Context context) {
        super(context,
                (ScreenMetrics.INSTANCE.getScreenWidth() - (DimenUtil.dpToPx(75.0F))) / 2 -1,
                DimenUtil.dpToPx(74f));
    }
}
