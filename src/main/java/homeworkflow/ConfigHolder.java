package homeworkflow;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.homework.model.ConfigModel;

/**
 * Holds the homework-correction tab's result-page config (chosen from CMS) as live data; the tab
 * effect observes it and submissions read its current value.
 */
public class ConfigHolder {

    private final MutableLiveData<ConfigModel> liveData = new MutableLiveData<>();

    @NonNull
    public MutableLiveData<ConfigModel> getLiveData() {
        return liveData;
    }
}
