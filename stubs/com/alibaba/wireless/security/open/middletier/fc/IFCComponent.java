// Stand-in for the maker's security SDK (not taken from any registry).
package com.alibaba.wireless.security.open.middletier.fc;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;

public interface IFCComponent {
    void setUp(Context context, HashMap<String, Object> params) throws SecException;

    String getFCPluginVersion() throws SecException;
}
