/*
 * Holds the language table and exposes LiveData holders for language lists and for list–Integer
 * pairs. This class never sets values on the holders; callers publish and observe them through the
 * getters. The ArStudyCallbacks lifecycle methods are empty.
 */
package app.translate2;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.util5.StringUtils2;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ArStudyCallbacks;

import java.util.List;

public class LanguageViewModel implements ArStudyCallbacks {

    private List<LanguageItem> languages;

    private MutableLiveData<Pair<List<LanguageItem>, Integer>> languagePairs = new MutableLiveData<>();
    private EventLiveData<List<LanguageItem>> sourceLanguages = new EventLiveData<>();
    private EventLiveData<List<LanguageItem>> targetLanguages = new EventLiveData<>();
    private MutableLiveData<Pair<List<LanguageItem>, Integer>> selectedPair = new MutableLiveData<>();

    public LanguageViewModel() {
        new EventLiveData<>();
        new EventLiveData<>();
        // Builds its own repository instead of using the shared instance. This list is therefore
        // separate from LanguageRepository.getInstance().getLanguages(), and its labels are
        // resolved at this moment.
        languages = new LanguageRepository().getLanguages();
    }

    public List<LanguageItem> getLanguages() {
        return languages;
    }

    /**
     * Returns the first entry whose code matches under StringUtils2.equalsIgnoreCaseLength. It
     * returns null when the list is null or empty, or when nothing matches.
     */
    public LanguageItem findLanguage(String code) {
        if (languages != null && languages.size() > 0) {
            for (LanguageItem item : languages) {
                if (StringUtils2.equalsIgnoreCaseLength(code, item.getCode())) {
                    return item;
                }
            }
        }
        return null;
    }

    public MutableLiveData<Pair<List<LanguageItem>, Integer>> getLanguagePairsLiveData() {
        return languagePairs;
    }

    public EventLiveData<List<LanguageItem>> getSourceLiveData() {
        return sourceLanguages;
    }

    public EventLiveData<List<LanguageItem>> getTargetLiveData() {
        return targetLanguages;
    }

    public MutableLiveData<Pair<List<LanguageItem>, Integer>> getSelectedPairLiveData() {
        return selectedPair;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onActive() {

    }

    @Override
    public void onInactive() {
    }
}
