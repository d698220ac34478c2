/*
 * Callback interface for an import flow: start, a TotalReceiver result, and chosen files or URLs,
 * each with a parameter map.
 */
package app.selvidor;

import android.util.Pair;

import app.counter.TotalReceiver;

import java.util.List;
import java.util.Map;

public interface ImportListener {
    void onStart();

    void onResult(TotalReceiver result);

    void onFilesSelected(List<Pair<String, String>> files, Map<String, Object> params);

    void onUrlsSelected(List<String> urls, Map<String, Object> params);
}
