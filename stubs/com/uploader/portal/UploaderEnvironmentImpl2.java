// Stand-in for the maker's file uploader (not taken from any registry): the server environment setting.
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    private final Context context;
    private int environment;

    public UploaderEnvironmentImpl2(Context context) {
        this.context = context;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public int getEnvironment() {
        return environment;
    }
}
