// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; it keeps one web view's settings with the platform WebView's defaults.
package com.uc.aosp.android.webkit;

public class WebSettingsDelegate {
    public boolean blockNetworkImage = false;
    public boolean blockNetworkLoads = false;
    public String cursiveFontFamily = "cursive";
    public boolean databaseEnabled = false;
    public int defaultFixedFontSize = 13;
    public int defaultFontSize = 16;
    public String defaultTextEncodingName = "UTF-8";
    public boolean domStorageEnabled = false;
    public String fantasyFontFamily = "fantasy";
    public String fixedFontFamily = "monospace";
    public boolean javaScriptCanOpenWindowsAutomatically = false;
    public boolean javaScriptEnabled = false;
    public Object layoutAlgorithm = null;
    public boolean loadsImagesAutomatically = true;
    public int minimumFontSize = 8;
    public int minimumLogicalFontSize = 8;
    public String sansSerifFontFamily = "sans-serif";
    public boolean saveFormData = true;
    public String serifFontFamily = "serif";
    public String standardFontFamily = "sans-serif";
    public int textZoom = 100;
    public boolean useWideViewPort = false;
    public String userAgentString = System.getProperty("http.agent");
    public boolean geolocationEnabled = true;
    public boolean supportMultipleWindows = false;
    /** Set while the core is handling a request the settings must not interfere with. */
    public volatile boolean busy;

    public WebSettingsDelegate() {}
    public boolean isBusy() { return this.busy; }
    public boolean getBlockNetworkImage() { return this.blockNetworkImage; }
    public boolean getBlockNetworkLoads() { return this.blockNetworkLoads; }
    public String getCursiveFontFamily() { return this.cursiveFontFamily; }
    public boolean getDatabaseEnabled() { return this.databaseEnabled; }
    public int getDefaultFixedFontSize() { return this.defaultFixedFontSize; }
    public int getDefaultFontSize() { return this.defaultFontSize; }
    public String getDefaultTextEncodingName() { return this.defaultTextEncodingName; }
    public boolean getDomStorageEnabled() { return this.domStorageEnabled; }
    public String getFantasyFontFamily() { return this.fantasyFontFamily; }
    public String getFixedFontFamily() { return this.fixedFontFamily; }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return this.javaScriptCanOpenWindowsAutomatically; }
    public boolean getJavaScriptEnabled() { return this.javaScriptEnabled; }
    public Object getLayoutAlgorithm() { return this.layoutAlgorithm; }
    public boolean getLoadsImagesAutomatically() { return this.loadsImagesAutomatically; }
    public int getMinimumFontSize() { return this.minimumFontSize; }
    public int getMinimumLogicalFontSize() { return this.minimumLogicalFontSize; }
    public String getSansSerifFontFamily() { return this.sansSerifFontFamily; }
    public boolean getSaveFormData() { return this.saveFormData; }
    public String getSerifFontFamily() { return this.serifFontFamily; }
    public String getStandardFontFamily() { return this.standardFontFamily; }
    public int getTextZoom() { return this.textZoom; }
    public boolean getUseWideViewPort() { return this.useWideViewPort; }
    public String getUserAgentString() { return this.userAgentString; }
    public void setAppCacheEnabled() { }
    public void setAppCachePath() { }
    public void setBlockNetworkImage(boolean a0) { this.blockNetworkImage = a0; }
    public void setBlockNetworkLoads(boolean a0) { this.blockNetworkLoads = a0; }
    public void setCursiveFontFamily(String a0) { this.cursiveFontFamily = a0; }
    public void setDatabaseEnabled(boolean a0) { this.databaseEnabled = a0; }
    public void setDatabasePath() { }
    public void setDefaultFixedFontSize(int a0) { this.defaultFixedFontSize = a0; }
    public void setDefaultFontSize(int a0) { this.defaultFontSize = a0; }
    public void setDefaultTextEncodingName(String a0) { this.defaultTextEncodingName = a0; }
    public void setDomStorageEnabled(boolean a0) { this.domStorageEnabled = a0; }
    public void setFantasyFontFamily(String a0) { this.fantasyFontFamily = a0; }
    public void setFixedFontFamily(String a0) { this.fixedFontFamily = a0; }
    public void setGeolocationDatabasePath() { }
    public void setGeolocationEnabled(boolean a0) { this.geolocationEnabled = a0; }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean a0) { this.javaScriptCanOpenWindowsAutomatically = a0; }
    public void setJavaScriptEnabled(boolean a0) { this.javaScriptEnabled = a0; }
    public void setLayoutAlgorithm(Object a0) { this.layoutAlgorithm = a0; }
    public void setLoadsImagesAutomatically(boolean a0) { this.loadsImagesAutomatically = a0; }
    public void setMinimumFontSize(int a0) { this.minimumFontSize = a0; }
    public void setMinimumLogicalFontSize(int a0) { this.minimumLogicalFontSize = a0; }
    public void setPluginState() { }
    public void setSansSerifFontFamily(String a0) { this.sansSerifFontFamily = a0; }
    public void setSaveFormData(boolean a0) { this.saveFormData = a0; }
    public void setSerifFontFamily(String a0) { this.serifFontFamily = a0; }
    public void setStandardFontFamily(String a0) { this.standardFontFamily = a0; }
    public void setSupportMultipleWindows(boolean a0) { this.supportMultipleWindows = a0; }
    public void setTextZoom(int a0) { this.textZoom = a0; }
    public void setUseWideViewPort(boolean a0) { this.useWideViewPort = a0; }
    public void setUserAgentString(String a0) { this.userAgentString = a0; }
    public boolean supportMultipleWindows() { return this.supportMultipleWindows; }
}
