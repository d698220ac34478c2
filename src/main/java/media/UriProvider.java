package media;

import android.net.Uri;

import java.io.IOException;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UriProvider {
    /**
     * Resolve and return the URI for the media content.
     *
     * @param continuation Continuation for coroutine.
     * @return A valid URI for the media resource.
     * @throws IOException If resolving the URI fails.
     */
    @Nullable
    Object resolveUri(@NotNull Continuation<? super Uri> continuation) throws IOException;

    /**
     * Perform cleanup.
     */
    void cleanup();
}
