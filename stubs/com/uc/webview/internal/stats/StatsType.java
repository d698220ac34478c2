// Stand-in for the embedded web engine SDK (not served by any registry): the named kind of an engine statistics record.
package com.uc.webview.internal.stats;

public class StatsType extends StatType {
    public StatsType() {
        super();
    }

    public StatsType(String name) {
        super(name);
    }
}
