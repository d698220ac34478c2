/*
 * Keeps one nullable map from callback responses to search file items. The setter stores the
 * caller's map and the getter returns that same object.
 */
package ai.search;

import app.velvavio.SearchFileItem;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class AiOssResultHolder {
    @Nullable
    private Map<AIOssCallbackResponse, ? extends SearchFileItem> results;

    @Nullable
    public final Map<AIOssCallbackResponse, SearchFileItem> getResults() {
        // An unchecked cast narrows the stored wildcard map to the exact value type, so null stays
        // null.
        return (Map<AIOssCallbackResponse, SearchFileItem>) this.results;
    }

    public final void setResults(@Nullable Map<AIOssCallbackResponse, ? extends SearchFileItem> map) {
        this.results = map;
    }
}
