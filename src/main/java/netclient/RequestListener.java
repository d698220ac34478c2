package netclient;

import com.uc.miniprogram.network.ErrorResponse;

import netcore.AssetCache;

/**
 * Told when a request starts and when it fails; msg is the request's tag.
 */
public interface RequestListener<R> extends AssetCache<R> {
    void onStart(Object msg);

    void onError(Object msg, ErrorResponse error);
}
