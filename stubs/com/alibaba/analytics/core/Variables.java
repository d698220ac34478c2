// Stand-in for the maker's analytics runtime variables (not served by any registry): one process-wide holder of
// the application context and the values the log builder adds to each record. Callers use the shrinker's short
// names as well (D, A, j, r ...); each is a synonym that delegates to the named member. Only the context and the
// tpk are handed in by the program; the other values stay unset (null/false) until something sets them.
package com.alibaba.analytics.core;

import android.app.Application;
import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Variables {

    public static final Variables INSTANCE = new Variables();
    public static final Variables instance = INSTANCE;
    public static final Variables D = INSTANCE;

    private volatile Context context;
    private volatile String tpk;
    private volatile String oaid;
    private volatile String userNick;
    private volatile String longLoginUserNick;
    private volatile String userId;
    private volatile String longLoginUserId;
    private volatile String buildId;
    private volatile String appKey;
    private volatile String openId;
    private volatile boolean open;
    private volatile boolean local;
    private volatile boolean beta;
    private volatile boolean allSampled;
    private final Map<String, String> extraParams = new HashMap<>();

    /** Keeps the application context for the whole process. */
    public void init(Application application) {
        if (application != null) {
            context = application.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isBeta() {
        return beta;
    }

    public boolean isAllSampled() {
        return allSampled;
    }

    public void setTpk(String tpk) {
        this.tpk = tpk;
    }

    /** Hex MD5 of the tpk, or null while none is set. */
    public String getTpkMd5() {
        String value = tpk;
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    public String getOaid() {
        return oaid;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getLongLoginUserNick() {
        return longLoginUserNick;
    }

    public String getUserId() {
        return userId;
    }

    public String getLongLoginUserId() {
        return longLoginUserId;
    }

    /** Whether a build id is known, so it is worth adding to the record. */
    public boolean hasBuildId() {
        return buildId != null && buildId.length() > 0;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOpenId() {
        return openId;
    }

    /** Extra key/value pairs for the record's reserves; a copy. */
    public Map<String, String> getExtraParams() {
        synchronized (extraParams) {
            return new HashMap<>(extraParams);
        }
    }

    // Short names used by callers; each delegates to the member above.

    public void A(Application application) {
        init(application);
    }

    public Context j() {
        return getContext();
    }

    public String r() {
        return getOaid();
    }

    public String z() {
        return getUserNick();
    }

    public String o() {
        return getLongLoginUserNick();
    }

    public String y() {
        return getUserId();
    }

    public String p() {
        return getLongLoginUserId();
    }

    public boolean E() {
        return hasBuildId();
    }

    public String t() {
        return getBuildId();
    }

    public String g() {
        return getAppKey();
    }

    public String s() {
        return getOpenId();
    }

    public Map<String, String> v() {
        return getExtraParams();
    }
}
