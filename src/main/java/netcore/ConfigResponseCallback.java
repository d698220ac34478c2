package netcore;

import com.uc.miniprogram.network.ErrorResponse;

import java.util.List;

/**
 * An observer of a request's outcome; extras are the values the request was built with.
 */
public interface ConfigResponseCallback<R> {
    void onSuccess(R result, List<Object> extras);

    void onError(ErrorResponse error, List<Object> extras);
}
