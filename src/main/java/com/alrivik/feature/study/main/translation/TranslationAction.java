/*
 * Holds a source/target pair of language types, and each enum constant carries a short code and a
 * display label.
 */
package com.alrivik.feature.study.main.translation;

import android.util.Pair;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class TranslationAction {
    public Pair<LanguageType, LanguageType> languagePair;

    public enum LanguageType {
        /**
         * Labels are read from resources once, when the enum class initializes, so they do not
         * follow a later change of app language.
         */
        ZH("zh", ResourceUtil.getString(R.string.sk_zhj)), EN("en", ResourceUtil.getString(R.string.sk_en));
        public final String id;
        public final String desc;

        LanguageType(String id, String desc) {
            this.id = id;
            this.desc = desc;
        }
    }

    public TranslationAction(Pair<LanguageType, LanguageType> languagePair) {
        this.languagePair = languagePair;
    }
}
