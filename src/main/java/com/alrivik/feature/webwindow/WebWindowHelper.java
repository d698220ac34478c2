package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.Environment;

public final class WebWindowHelper {
    private static final WebWindowHelper INSTANCE = new WebWindowHelper();

    /** The window environment, attached by WebController when it is created. */
    private Environment environment;

    public static WebWindowHelper getInstance() {
        return INSTANCE;
    }

    public void attach(Environment environment) {
        this.environment = environment;
    }

    /** The url a web window really loads: the configured uc parameters appended and signed. */
    public String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        return UcParamExpander.getInstance().appendExpandParams(url);
    }
}
