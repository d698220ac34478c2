package com.alrivik.feature.webwindow.antifraud.data;

import androidx.annotation.Keep;

/**
 * Keep preserves the field names, which serialization looks up by name.
 */
@Keep
public class BlacklistData {
    public String host;

    public int type;

    public long createTime;

    public int result;

    public int sendOpds;
}
