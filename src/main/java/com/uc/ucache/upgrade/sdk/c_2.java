package com.uc.ucache.upgrade.sdk;

/**
 * A child package to fetch: a() its name, b() its download url, c() its md5.
 */
public class c_2 {
    private final String name;
    private final String url;
    private final String md5;

    public c_2(String name, String url, String md5) {
        this.name = name;
        this.url = url;
        this.md5 = md5;
    }

    public String a() {
        return name;
    }

    public String b() {
        return url;
    }

    public String c() {
        return md5;
    }
}
