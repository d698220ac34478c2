/*
 * Web plugin whose only behavior is returning the script set by setInjectJs for every page URL;
 * load, unload and setting changes do nothing, and it observes no keys.
 */
package app.web.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;

public class JsInjectPlugin extends AbstractWebPlugin {

    private String injectJs;

    public void setInjectJs(String injectJs) {
        this.injectJs = injectJs;
    }

    @Override
    protected void onLoad() {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String key) {

    }

    @Override
    public String getT0InjectJs(String url) {
        return injectJs;
    }
}
