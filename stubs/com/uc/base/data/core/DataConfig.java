// Stand-in for the maker's binary data-object library (not served by any registry): where stored objects live and who hears
// the library's logs and statistics.
package com.uc.base.data.core;

public class DataConfig {
    private final String mDataDir;
    private final Object mProvider;
    private final Object mLogCallback;
    private final StatCallback mStatCallback;

    public DataConfig(String dataDir, Object provider, Object logCallback, StatCallback statCallback) {
        mDataDir = dataDir;
        mProvider = provider;
        mLogCallback = logCallback;
        mStatCallback = statCallback;
    }

    public String getDataDir() {
        return mDataDir;
    }

    public StatCallback getStatCallback() {
        return mStatCallback;
    }
}
