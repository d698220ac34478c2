// Stand-in for the maker's app-monitor SDK (not served by any registry): a JSON array taken from and given back
// to an object pool; clean empties it.
package com.alibaba.appmonitor.pool;

import com.alibaba.fastjson.JSONArray;

import app.pool2.Poolable;

public class ReuseJSONArray extends JSONArray implements Poolable {
    public ReuseJSONArray() {
    }

    @Override
    public void clean() {
        clear();
    }

    @Override
    public void fill(Object... args) {
    }
}
