package analytics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

/**
 * Receives tracking events by id with an optional value; implementations may throw JSONException.
 */
public interface EventListener2 {

    /**
     * @param eventId 埋点id
     * @param value   数据值
     */
    void onEvent(@NotNull String eventId, @Nullable Object value) throws JSONException;


}
