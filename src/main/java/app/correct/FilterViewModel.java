/*
 * Holds seven observable values for one screen: a JSON config, a title, a path, a loading flag, an
 * error message and two lists of result coordinates from CorrectResultCoordinate. Each
 * MutableLiveData is created once and, being final, is never replaced. Callers therefore keep
 * observing the same objects that other code sets values on. The getters hand out those mutable
 * holders themselves, so any holder of the view model can both write and observe each value. Until
 * something is set, every holder has no value and observers receive nothing.
 */
package app.correct;

import androidx.lifecycle.MutableLiveData;

import study.correct.coordinate.CorrectResultCoordinate;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class FilterViewModel {
    @NotNull private final MutableLiveData<JSONObject> config = new MutableLiveData<JSONObject>();
    @NotNull private final MutableLiveData<String> title = new MutableLiveData<String>();
    @NotNull private final MutableLiveData<List<CorrectResultCoordinate.HomeworkResultCoordinate>> effects = new MutableLiveData<List<CorrectResultCoordinate.HomeworkResultCoordinate>>();
    @NotNull private final MutableLiveData<String> path = new MutableLiveData<String>();
    @NotNull private final MutableLiveData<Boolean> loading = new MutableLiveData<Boolean>();
    @NotNull private final MutableLiveData<List<CorrectResultCoordinate.KousuanResultCoordinate>> categories = new MutableLiveData<List<CorrectResultCoordinate.KousuanResultCoordinate>>();
    @NotNull private final MutableLiveData<String> errorMessage = new MutableLiveData<String>();

    @NotNull
    public final MutableLiveData<String> getTitle() {
        return this.title;
    }

    @NotNull
    public final MutableLiveData<JSONObject> getConfig() {
        return this.config;
    }

    @NotNull
    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    @NotNull
    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    @NotNull
    public final MutableLiveData<String> getPath() {
        return this.path;
    }

    @NotNull
    public final MutableLiveData<List<CorrectResultCoordinate.HomeworkResultCoordinate>> getEffects() {
        return this.effects;
    }

    @NotNull
    public final MutableLiveData<List<CorrectResultCoordinate.KousuanResultCoordinate>> getCategories() {
        return this.categories;
    }
}
