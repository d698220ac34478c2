/*
 * Contract for the game engine split module: an engine capability query answered by callback, plus
 * attach and detach hooks.
 */
package ralrevan;

import org.json.JSONObject;

import episode.EpisodeItemClickListener;

public interface GameModule extends EpisodeItemClickListener {
    void queryEngine(ResultCallback<JSONObject> callback);
    void onAttach();
    void onDetach();

    interface ResultCallback<T> {
        void onResult(T result);
    }
}
