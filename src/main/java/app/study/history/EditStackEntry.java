/*
 * One history node for EditStack: an ExpectPageState given to the constructor and returned by
 * getState, an ExpectPageData set by setData and returned by getData, and a string key. EditStack
 * sets data and key right after construction.
 */
package app.study.history;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.ExpectPageData;
import com.alrivik.feature.study.edit.result.data.MutablePaperPageData;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;

public class EditStackEntry {
    /**
     * Returned by getState; final and fixed by the constructor.
     */
    private final ExpectPageState data;

    /**
     * Returned by getData; null until setData runs, despite the NonNull marking.
     */
    @NonNull
    private ExpectPageData state;

    private String key;

    public EditStackEntry(ExpectPageState data) {
        this.data = data;
    }

    @NonNull
    public ExpectPageState getState() {
        return data;
    }

    @NonNull
    public ExpectPageData getData() {
        return state;
    }

    public String getKey() {
        return key;
    }

    public void setData(@NonNull MutablePaperPageData state) {
        this.state = state;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
