package miniprogram.core;

import miniprogram.ad.AdActionInfo;

public interface MiniConfigCallback {
    void onConfigLoaded(AdActionInfo data);
}
