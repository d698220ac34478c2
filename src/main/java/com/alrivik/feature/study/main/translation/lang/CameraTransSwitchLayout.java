/*
 * A compact switch bar variant that shows only the first character of each language name, over a
 * rounded background whose color comes from ColorUtil.withAlpha(0.6f, 0).
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import app.translate2.LanguageRepository;

public class CameraTransSwitchLayout extends BaseTranslationSwitchLayout {

    public CameraTransSwitchLayout(@NonNull Context context, LangViewModel viewModel) {
        super(context, viewModel);
        setLayoutForeground(Color.WHITE);
    }

    @Override
    protected void observeViewModel() {
        viewModel.getSourceLang().observeForever(lang -> {
            String langName = LanguageRepository.getInstance().getNameByCode(lang);
            if (langName != null) {
                srcText.setText(String.valueOf(langName.charAt(0)));
            }
        });
        viewModel.getTargetLang().observeForever(lang -> {
            String langName = LanguageRepository.getInstance().getNameByCode(lang);
            if (langName != null) {
                dstText.setText(String.valueOf(langName.charAt(0)));
            }
        });
        viewModel.getSourceEnabled().observeForever(enable -> srcArrow.setVisibility(enable ? VISIBLE : GONE));
        viewModel.getTargetIsChinese().observeForever(enable -> dstArrow.setVisibility(enable ? VISIBLE : GONE));
    }

    @Override
    protected void setLayoutBackground(Context context) {
        int density = ResourceUtil.screenDensity;
        // All four corners use the same 8 dp radius.
        int radius = DimenUtil.toPx(8);
        setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ColorUtil.withAlpha(0.6f, 0)));
    }
}
