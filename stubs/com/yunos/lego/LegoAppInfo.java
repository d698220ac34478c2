// Stand-in for the maker's module framework (not taken from any registry): the host app's description.
package com.yunos.lego;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class LegoAppInfo {
    public Application mAppCtx;
    public String mAppName;
    public String mAppShortName;
    public int mAppIcon;
    public int mVerCode;
    public String mVerName;
    public LegoPublic.LegoAppEnv mEnv;
    public String mChannelId;
    public String mTtid;
    public final Map<String, LegoPublic.LegoModStat> mModStats = new HashMap<>();
    public final Map<String, String> mExtProps = new HashMap<>();
}
