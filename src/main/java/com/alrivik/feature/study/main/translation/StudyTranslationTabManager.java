/*
 * Camera tab manager for a web-result translation tab; it creates a TranslationEffect and supplies
 * the source and target language codes as extra parameters.
 */
package com.alrivik.feature.study.main.translation;

import android.util.Pair;

import app.translate2.LanguageItem;
import app.translate2.LanguageViewModel;

import com.alrivik.feature.study.main.effect.TranslationEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.BaseWebResultCameraTabManager;
import com.alrivik.feature.study.main.tab.CameraEffectTab;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyTranslationTabManager extends BaseWebResultCameraTabManager {
    @Override
    protected boolean shouldInitOnCreate() {
        return true;
    }

    @Override
    public Map<String, String> getExtraParams() {
        LanguageViewModel langViewModel = mCameraViewModel.getViewModel(LanguageViewModel.class);
        // Both values are LiveData snapshots; if either is still null the map is returned empty
        // rather than with one language.
        Pair<List<LanguageItem>, Integer> langList = langViewModel.getLanguagePairsLiveData().getValue();
        Pair<List<LanguageItem>, Integer> selectedPair = langViewModel.getSelectedPairLiveData().getValue();
        Map<String, String> m = new HashMap<>(4);
        if (langList != null && selectedPair != null) {
            // The source code is read from the language list at its own index, and the target from
            // the selected pair's list at its index. An index outside either list throws.
            String srcLang = langList.first.get(langList.second).getCode();
            String dstLang = selectedPair.first.get(selectedPair.second).getCode();
            m.put("src_lang", srcLang);
            m.put("dst_lang", dstLang);
        }

        return m;
    }

    @Override
    public CameraEffectTab createEffect() {
        AbsFrameTabEffect effect = new TranslationEffect(
                mCameraViewModel.getContext(),
                mCameraViewModel);
        effect.bindToastViewModel(mToastVModel);
        // Registering this manager as an observer lets it receive the effect's lifecycle events.
        effect.getLifecycle().addObserver(this);
        return effect;
    }

    protected StudyTranslationTabManager() {
        super(null);
    }
}
