// Stand-in for the maker's statistics (WA) SDK (not served by any registry): which keys go in the head and body of items and of
// the whole upload.
package com.uc.base.wa.config;

public class WaConfigKeys {
    /** No upload is made here, so no head key is forced. */
    private static final String[] FORCED_SYSTEM_HEAD_KEYS = new String[0];

    private String[] mItemHeadKeys;
    private String[] mItemBodyKeys;
    private String[] mGlobalHeadKeys;
    private String[] mGlobalBodyKeys;

    public WaConfigKeys() {
    }

    /** Keys every upload head carries. */
    public static String[] getForcedSystemHeadKeys() {
        return FORCED_SYSTEM_HEAD_KEYS.clone();
    }

    public void setItemHeadKeys(String[] keys) {
        mItemHeadKeys = keys;
    }

    public String[] getItemHeadKeys() {
        return mItemHeadKeys;
    }

    public String[] getItemBodyKeys() {
        return mItemBodyKeys;
    }

    public String[] getGlobalHeadKeys() {
        return mGlobalHeadKeys;
    }

    public String[] getGlobalBodyKeys() {
        return mGlobalBodyKeys;
    }

    public void setItemBodyKeys(String[] keys) {
        mItemBodyKeys = keys;
    }

    public void setGlobalHeadKeys(String[] keys) {
        mGlobalHeadKeys = keys;
    }

    public void setGlobalBodyKeys(String[] keys) {
        mGlobalBodyKeys = keys;
    }

    public boolean isEmpty() {
        return empty(mItemHeadKeys) && empty(mItemBodyKeys) && empty(mGlobalHeadKeys) && empty(mGlobalBodyKeys);
    }

    private static boolean empty(String[] a) {
        return a == null || a.length == 0;
    }
}
