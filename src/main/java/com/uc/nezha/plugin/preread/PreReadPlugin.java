/*
 * Holds a static default mode of 0 and a static list of host names filled once at class load, and
 * implements the iframe-load listener interface; its four plugin overrides each throw
 * AbstractMethodError when called.
 */
package com.uc.nezha.plugin.preread;

import com.uc.nezha.plugin.AbstractWebPlugin;

import java.util.ArrayList;
import java.util.List;

public class PreReadPlugin extends AbstractWebPlugin implements PreReadJsCallbackHandler.IFrameLoadListener {

    /**
     * Read by PreReadValueCallback as its starting mode value.
     */
    public static final int defaultMode;

    /**
     * Static and shared by all instances; entries are exact host strings added in order by the
     * initializer below.
     */
    private static List<String> preReadHosts = new ArrayList<>();

    static {
        defaultMode = 0;
        preReadHosts.add("m.pansoso.com");
        preReadHosts.add("515mh.com");
        preReadHosts.add("weibo.cn");
        preReadHosts.add("ucp66.com");
        preReadHosts.add("m.bqgwu.com");
        preReadHosts.add("m.nbw.la");
        preReadHosts.add("uct25.com");
        preReadHosts.add("uc6gu.com");
        preReadHosts.add("m.du1du.org");
        preReadHosts.add("m.b5200.net");
        preReadHosts.add("qqh592.com");
        preReadHosts.add("m.97ub.cc");
        preReadHosts.add("m.ztv.la");
        preReadHosts.add("qqg568.com");
        preReadHosts.add("qqf562.com");
        preReadHosts.add("m.svipmh.com");
        preReadHosts.add("qqr522.com");
        preReadHosts.add("m.kandshu.com");
        preReadHosts.add("www.52shuku.me");
    }

    @Override
    protected String[] getObserveKeys() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onLoad() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onUnload() {
        throw new AbstractMethodError();
    }

    @Override
    public void onSettingChanged(String settingName) {
        throw new AbstractMethodError();
    }
}
