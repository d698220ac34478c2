/*
 * Callback hooks for five kinds of event: a generic event by id, a result with an error code,
 * window open and window close, and a report with type, result, fail reason, url, tag and id. Only
 * the window open and close hooks declare a non-null StatEvent; every map argument may be null.
 */
package airship.callback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EventListener2 {

    void onEvent(@Nullable String id, @Nullable Map<String, String> map);

    void onResult(int errCode, @Nullable StatEvent event, @Nullable Map<String, String> map);

    void onWindowOpen(@NotNull StatEvent event, @Nullable Map<String, String> map);

    void onWindowClose(@NotNull StatEvent event, @Nullable Map<String, String> map);

    void onReport(
            @Nullable String type,
            int result,
            @Nullable String failReason,
            @Nullable String url,
            @Nullable String tag,
            @Nullable String id,
            @Nullable Map<String, String> ext
    );
}
