package com.talvovex.xchannel;

import app.sysinfo.DimenUtil;
import com.talvovex.xchannel.mvp.ListDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Options shared by the widget, its decoration and its presenter; dataProvider must be set before
 * the widget is built, since the list binds to its response at construction.
 */
public class XChannelConfig {

    public Map<String, Object> extraParams = new HashMap<>();
    public boolean autoPlay = true;
    /**
     * 业务数据源
     */
    public ListDataSource dataProvider;
    public int listType = 0;
    public int spanCount = 2;
    public int itemSpacing = DimenUtil.dpToPx((float) 12);

    /** {@link #extraParams} under the name the detail delegates read it by. */
    public Map<String, Object> getExtras() {
        return extraParams;
    }
}
