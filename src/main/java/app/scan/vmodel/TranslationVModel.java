/*
 * Holds the current translation action as LiveData; its lifecycle callbacks do nothing.
 */
package app.scan.vmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.translation.TranslationAction;

public class TranslationVModel implements ArStudyCallbacks {
    /**
     * Starts with a language pair of EN then ZH, so observers have a value before any change is
     * set.
     */
    private final MutableLiveData<TranslationAction> translationAction = new MutableLiveData<>(
            new TranslationAction(new Pair<>(TranslationAction.LanguageType.EN, TranslationAction.LanguageType.ZH)));


    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }


    public MutableLiveData<TranslationAction> getTranslationAction() {
        return translationAction;
    }
}
