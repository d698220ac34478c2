// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the platform's android.webkit does the real work.
package com.uc.aosp.android.webkit;

public class WebSettingsDelegate {
    public WebSettingsDelegate() {}
    public boolean getBlockNetworkImage() { return false; }
    public boolean getBlockNetworkLoads() { return false; }
    public String getCursiveFontFamily() { return null; }
    public boolean getDatabaseEnabled() { return false; }
    public int getDefaultFixedFontSize() { return 0; }
    public int getDefaultFontSize() { return 0; }
    public String getDefaultTextEncodingName() { return null; }
    public boolean getDomStorageEnabled() { return false; }
    public String getFantasyFontFamily() { return null; }
    public String getFixedFontFamily() { return null; }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return false; }
    public boolean getJavaScriptEnabled() { return false; }
    public Object getLayoutAlgorithm() { return null; }
    public boolean getLoadsImagesAutomatically() { return false; }
    public int getMinimumFontSize() { return 0; }
    public int getMinimumLogicalFontSize() { return 0; }
    public String getSansSerifFontFamily() { return null; }
    public boolean getSaveFormData() { return false; }
    public String getSerifFontFamily() { return null; }
    public String getStandardFontFamily() { return null; }
    public int getTextZoom() { return 0; }
    public boolean getUseWideViewPort() { return false; }
    public String getUserAgentString() { return null; }
    public void setAppCacheEnabled() { }
    public void setAppCachePath() { }
    public void setBlockNetworkImage(boolean a0) { }
    public void setBlockNetworkLoads(boolean a0) { }
    public void setCursiveFontFamily(String a0) { }
    public void setDatabaseEnabled(boolean a0) { }
    public void setDatabasePath() { }
    public void setDefaultFixedFontSize(int a0) { }
    public void setDefaultFontSize(int a0) { }
    public void setDefaultTextEncodingName(String a0) { }
    public void setDomStorageEnabled(boolean a0) { }
    public void setFantasyFontFamily(String a0) { }
    public void setFixedFontFamily(String a0) { }
    public void setGeolocationDatabasePath() { }
    public void setGeolocationEnabled(boolean a0) { }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean a0) { }
    public void setJavaScriptEnabled(boolean a0) { }
    public void setLayoutAlgorithm(Object a0) { }
    public void setLoadsImagesAutomatically(boolean a0) { }
    public void setMinimumFontSize(int a0) { }
    public void setMinimumLogicalFontSize(int a0) { }
    public void setPluginState() { }
    public void setSansSerifFontFamily(String a0) { }
    public void setSaveFormData(boolean a0) { }
    public void setSerifFontFamily(String a0) { }
    public void setStandardFontFamily(String a0) { }
    public void setSupportMultipleWindows(boolean a0) { }
    public void setTextZoom(int a0) { }
    public void setUseWideViewPort(boolean a0) { }
    public void setUserAgentString(String a0) { }
    public boolean supportMultipleWindows() { return false; }
}
