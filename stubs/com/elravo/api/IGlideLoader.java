// Stand-in for the ad SDK's image hook (not served by any registry): the app loads and preloads the SDK's GIFs with its own loader.
package com.elravo.api;

import android.content.Context;

import com.elravo.api.bean.GifConfig;
import com.elravo.api.delegate.IGlidLoaderListener;

public interface IGlideLoader {

    void loadGif(Context context, GifConfig config, IGlidLoaderListener listener);

    void preloadGif(Context context, GifConfig config, IGlidLoaderListener listener);
}
