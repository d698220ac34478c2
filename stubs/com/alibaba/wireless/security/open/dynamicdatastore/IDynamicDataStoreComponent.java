// Stand-in for the maker's security SDK (not taken from any registry).
package com.alibaba.wireless.security.open.dynamicdatastore;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataStoreComponent {
    boolean getBoolean(String key) throws SecException;

    boolean putBoolean(String key, boolean value) throws SecException;

    int getInt(String key) throws SecException;

    boolean putInt(String key, int value) throws SecException;

    String getStringDDpEx(String key, int flag) throws SecException;

    boolean putStringDDpEx(String key, String value, int flag) throws SecException;

    void removeStringDDpEx(String key, int flag) throws SecException;
}
